package com.dynatrace.diagnostics.util.modern;

/**
 * A mutable long, shared between threads.
 */
public class LongWrapper {

	/**
	 * volatile makes each set visible to all threads; a read followed by a set is not atomic.
	 */
	private volatile long value;

	public LongWrapper(long value) {
		this.value = value;
	}

	public long getValue() {
		return value;
	}

	public void setLong(long value) {
		this.value = value;
	}
}
