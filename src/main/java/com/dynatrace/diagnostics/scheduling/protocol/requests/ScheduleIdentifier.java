package com.dynatrace.diagnostics.scheduling.protocol.requests;

/**
 *	Name of system profile
 *	Id of scheduled tooltask in module jobscheduling
 */
public class ScheduleIdentifier {
	private final String systemProfileId;
	private final String scheduleId;
	
	
	public ScheduleIdentifier(String systemProfileId, String scheduleId) {
		super();
		this.systemProfileId = systemProfileId;
		this.scheduleId = scheduleId;
	}
	public String getSystemProfileId() {
		return systemProfileId;
	}
	public String getScheduleId() {
		return scheduleId;
	}
}
