package com.dynatrace.diagnostics.scheduling.protocol;

/** Request codes of the jobmonitor protocol.
*/

public interface JobMonitorProtocol {
	
	/** requests a refresh of status information of a task */
	public static final int REFRESH_TASKSTATUS = 1;
	
	/**
	 * Codes 1 to 4 are also used by the job center protocol, so the two code spaces need separate
	 * factories.
	 */
	public static final int CANCEL = 2;
	public static final int GET_RESULT = 3;
	
	/**
	 * checks whether the job has finished or not
	 */
	public static final int IS_DONE = 4;

}
