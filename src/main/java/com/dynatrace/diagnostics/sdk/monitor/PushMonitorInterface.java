package com.dynatrace.diagnostics.sdk.monitor;

import java.util.Map;
import java.util.UUID;

/**
 * PushMonitorInterface - NOTE: This monitor type is only provided for backward
 * compatibility. It is recommended to implement the PollingMonitorInterface if
 * it is needed. If the monitor can constantly block (e.g. a "listerner" type
 * of command) this monitor type can be used. The monitor asks the monitor once
 * and than expects it to stay alive/block until the measurement is finished.
 * Only one of these monitors can run at the same time within the monitoring
 * engine; therefore listeners should be embedded into an internal return looping.
 * @see MonitorInterface
 * @see PollingMonitorInterface
 */

/**
 * Provides access to an EventSink which is used to signal the data back.
 */
public interface PushMonitorInterface extends MonitorInterface {

	/**
	 * Add a measure and its measure id to the monitor. The specified
	 * parameters for this measure are handed over as well.
	 * @param measureName The name of the measure.
	 * @param measureId The measureIDs for each measure.
	 * @param parameters The parameters (NAME/VALUE) for each measure.
	 */
	public abstract void addMeasure(String measureName, UUID measureId, Map<String, String> parameters);

	/**
	 * Removes the measure with the specified name and its measureid from the monitor.
	 * @param measureName Name of the measure.
	 * @param measureId The id of the measure to be deleted.
	 */
	public abstract void removeMeasure(String measureName, UUID measureId);

	/**
	 * Sets the EventSinkInterface. It is used to send the data from the plugin to the server.
	 * This will be set from the hosting factory.
	 * @param eventSink Reference to an EventSinkInterface object.
	 */
	public abstract void setEventSink(EventSinkInterface eventSink);

}
