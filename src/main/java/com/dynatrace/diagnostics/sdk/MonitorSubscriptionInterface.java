/*
 * Event sink that also supplies the measure references subscribed under a master schedule key and
 * the creation timestamp of the reference manager.
 */
package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.global.CoreMeasureReference;
import com.dynatrace.diagnostics.global.MonitorMeasureConfig;
import com.dynatrace.diagnostics.sdk.monitor.EventSinkInterface;

import java.util.List;

public interface MonitorSubscriptionInterface extends EventSinkInterface {
	List<CoreMeasureReference<MonitorMeasureConfig>> getMeasureSubscriptions(ScheduleKey masterScheduleKey);

	long getReferenceManagerCreationTimestamp();
}
