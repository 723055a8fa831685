package com.dynatrace.diagnostics.sdk.monitor;

import com.dynatrace.diagnostics.sdk.scheduling.ExternalTaskFeedbackInterface;

import java.util.Map;
import java.util.UUID;

/**
 * PollingMonitorInterface - If the required environment is usually non-quiescently
 * a polling schedule approach along with a timeout (if after a given amount of time
 * no results are available or if the measurement otherwise had failed) the sensor is
 * automatically re-scheduled (i.e. the sampling is skipped).<br>
 * This monitor type is useful for sensors grabbing <i>large amounts of data</i>: If the
 * amount of data is large, it might make sense to use the polling sensor - because 
 * the sampling period may just be too short.<br>
 * This monitor can be used if the sampling period for a sensor is dynamic (because
 * computations have to take place in between, or the sampling period must be 
 * dynamically reconfigured) or too long for the respected interval, or the processing
 * is more asynchronous and event driven.
 * 
 * @see MonitorInterface
 * @see PushMonitorInterface
 */
public interface PollingMonitorInterface extends MonitorInterface {


	/**
	 * Polls the measure. Keep in mind that the sensor must be executed in a fairly short amount of time 
	 * and not hang around forever. This method is called as much as you specified in the sampling period.
	 * @param measures Holds a map with the List of Measuring Objects and holds together the UUID along with the appropriate parameters.
	 * @return Returns a Map on which the ResultStatus item corresponds to the UUID.
	 */
	public abstract Map<UUID, Object> poll(
			Map<UUID, Map<String, String>> measures);

	/**
	 * Is called by the host in order to feed it with the TaskFeedbackInterface.
	 * @param taskFeedBackInterface the TaskFeedbackInterface to use
	 */
	public abstract void setTaskFeedBackInterface(
			ExternalTaskFeedbackInterface taskFeedBackInterface);

	/**
	 * Returns the TaskFeedbackInterface
	 * @return the TaskFeedbackInterface
	 */
	public abstract ExternalTaskFeedbackInterface getTaskFeedBackInterface();

}
