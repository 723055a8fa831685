package com.dynatrace.diagnostics.sdk;

/**
 * The key of a monitor schedule run for one host; equal only with the same host runtime id.
 */
public class HostMonitorScheduleKey extends ScheduleKey {

	private int hostRuntimeId;

	public HostMonitorScheduleKey(String scheduleId, String systemProfileId, int hostRuntimeId) {
		super(scheduleId, systemProfileId);
		this.hostRuntimeId = hostRuntimeId;
	}

	public int getHostRuntimeId() {
		return hostRuntimeId;
	}

	/**
	 * Changing the id while the key is held in a hash map changes both its hash and its equality.
	 */
	public void setHostRuntimeId(int hostRuntimeId) {
		this.hostRuntimeId = hostRuntimeId;
	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals, so one schedule on two hosts gives two distinct keys.
		return 31 * super.hashCode() + hostRuntimeId;
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj) && ((HostMonitorScheduleKey) obj).hostRuntimeId == hostRuntimeId;
	}

	@Override
	public String toString() {
		return super.toString() + " " + hostRuntimeId;
	}
}
