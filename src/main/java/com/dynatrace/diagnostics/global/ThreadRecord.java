/*
 * Holds a thread's numeric id and name as an immutable value. equals requires both id and name to
 * match, with two null names counting as equal, while hashCode uses only the id, so equal records
 * always share a hash.
 */
package com.dynatrace.diagnostics.global;

public class ThreadRecord {
	private final int threadId;
	private final String threadName;

	public ThreadRecord(int threadId, String threadName) {
		super();
		this.threadId = threadId;
		this.threadName = threadName;
	}

	public int getThreadId() {
		return threadId;
	}

	public String getThreadName() {
		return threadName;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// For id 7 this yields 31 * 1 + 7 = 38, whatever the name.
		result = prime * result + threadId;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ThreadRecord other = (ThreadRecord) obj;
		if (threadId != other.threadId) {
			return false;
		}
		if (threadName == null) {
			if (other.threadName != null) {
				return false;
			}
		} else if (!threadName.equals(other.threadName)) {
			return false;
		}
		return true;
	}
}
