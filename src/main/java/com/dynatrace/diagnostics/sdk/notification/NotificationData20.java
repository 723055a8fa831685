package com.dynatrace.diagnostics.sdk.notification;

import java.util.Map;

/**
 * Adds the measurement map, which replaces the deprecated getMeasuredValue, and a duration in
 * seconds beside getDurationTime in milliseconds.
 */
public interface NotificationData20 extends NotificationData10 {
	/**
	 * A map of the detailed measurement values of the alerted condition
	 * 
	 * @return map of values
	 */
	public abstract Map<String, Double> getMeasurements();

	/**
	 * A human readable message describing the violation.
	 * @return message string
	 */
	public abstract String getMessage();
	
	/**
	 * A human readable description for what happened.
	 * @return description
	 */
	public abstract String getDescription();

	/**
	 * The duration of the violation in seconds.
	 * @return the duration
	 */
	public abstract double getDurationSecs();

}
