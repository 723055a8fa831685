package com.dynatrace.diagnostics.sdk.monitor;

/**
 * After collecting the sampling period the result must be passed to the
 * monitoring engine. Depending on the used monitor type (Polling, Push) 
 * the way the results are transported differs.
 */

public interface MonitoringResult {

	/**
	 * Whether the measure had succeeded or not. Depending on the
	 * configuration this status may have different effects (such as be
	 * used in if/then chains).
	 * @return Returns true on not successful, false otherwise.
	 */
	public abstract boolean failed();

	/**
	 *If the monitor has failed, a message can be appeneded to it
	 *which might explain the failure.
	 * @return Returns the message to the failed measure. May be null.
	 */
	public abstract String getMessage();

}
