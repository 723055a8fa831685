/*
 * TaskResult holding one InternalMonitorStatus per host; MonitorPluginExecutor appends directly to
 * the list returned by getMonitorStates.
 */
package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.scheduling.api.TaskResult;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.List;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class MultiHostMonitorStatus extends TaskResult {

	private List<InternalMonitorStatus> monitorStates = new ArrayList<InternalMonitorStatus>();

	public List<InternalMonitorStatus> getMonitorStates() {
		return monitorStates;
	}

	@Override
	public TaskResultType getTaskResultType() {
		return TaskResultType.MultiHostMonitorResult;
	}

	@Override
	public MultiHostMonitorStatus clone() throws CloneNotSupportedException {
		MultiHostMonitorStatus clone = (MultiHostMonitorStatus)super.clone();
		// The copy gets a new list of cloned statuses, so changes to either list do not reach the
		// other.
		if (monitorStates != null) {
			clone.monitorStates = new ArrayList<>();
			for (InternalMonitorStatus ms : monitorStates) {
				clone.monitorStates.add(ms.clone());
			}
		}
		return clone;
	}
}
