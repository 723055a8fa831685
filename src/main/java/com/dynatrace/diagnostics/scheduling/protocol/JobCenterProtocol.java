package com.dynatrace.diagnostics.scheduling.protocol;

/** Request codes of the jobcenter protocol.
*/

public interface JobCenterProtocol {
	
	/**
	 * Codes are sparse; gaps are not assigned here, so reusing one could collide with a peer that
	 * still sends it.
	 */
	int GET_JOBCENTER_TIMEZONE = 2;
	int GET_AVAILABLE_TARGETS = 7;
	int GET_PLUGGABLE_PARAMETERS = 13;
	int INTERRUPT_TASK_FOR_SCHEDULE_ID = 18;
	int PAUSE_SCHEDULE_FOR_SCHEDULE_ID = 22;
	int PAUSE_SCHEDULES = 23;
	int REMOVE_SCHEDULE_FOR_SCHEDULE_ID = 27;
	int RESUME_SCHEDULE_FOR_SCHEDULE_ID = 29;
	int RUN_SCHEDULE_NOW = 32;
	int SCHEDULE_AND_MONITOR_JOB = 33;
	int GET_AVAILABLE_TASKS_FOR_FILTER = 38;
	int RESCHEDULE_JOB = 40;

	/**
	 * returns the version of the protocol
	 * 
	 * @return the version of the protocol
	 */
	int getVersion();
	
	/**
	 * Constants sit after the method, but interface fields are constants regardless of position.
	 */
	int GET_CURRENT_JOBRECORDS = 42;
	
	int SET_SLAVE_JOB_CENTER_SERVER_TIMEZONE_INFO = 45;


}
