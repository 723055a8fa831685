/*
 * Pairs a schedule id with a system profile id as a mutable key whose equality and hash code
 * depend on both strings, with null values allowed.
 */
package com.dynatrace.diagnostics.sdk;

public class ScheduleKey {

	/**
	 * Both ids have setters, so changing one after the key is stored in a hash-based collection
	 * changes its hash code.
	 */
	private String scheduleId;
	private String systemProfileId;

	public ScheduleKey(String scheduleId, String systemProfileId) {

		this.scheduleId = scheduleId;
		this.systemProfileId = systemProfileId;
	}

	public void setScheduleId(String scheduleId) {
		this.scheduleId = scheduleId;
	}

	public String getScheduleId() {
		return scheduleId;
	}

	public void setSystemProfileId(String systemProfileId) {
		this.systemProfileId = systemProfileId;
	}

	public String getSystemProfileId() {
		return systemProfileId;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((scheduleId == null) ? 0 : scheduleId.hashCode());
		result = prime * result + ((systemProfileId == null) ? 0 : systemProfileId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The getClass comparison means an instance of a subclass never equals a ScheduleKey, even
		// with identical ids.
		if (getClass() != obj.getClass())
			return false;
		ScheduleKey other = (ScheduleKey) obj;
		if (scheduleId == null) {
			if (other.scheduleId != null)
				return false;
		} else if (!scheduleId.equals(other.scheduleId))
			return false;
		if (systemProfileId == null) {
			if (other.systemProfileId != null)
				return false;
		} else if (!systemProfileId.equals(other.systemProfileId))
			return false;
		return true;
	}

	@Override
	public String toString(){
		// Joins the two ids with a single space; a null id prints as the text null.
		return scheduleId + " " + systemProfileId;
	}

}
