package com.dynatrace.diagnostics.scheduling.api;

import java.util.Collection;
import java.util.Map;

/**
 * No-op JobCenterListener; subclasses override only the callbacks they need.
 */
public class JobCenterAdapter implements JobCenterListener {
	@Override
	public boolean vetoJobExecution(TaskScheduleReference<?,?> scheduleRefernece, Map<String, String> notifierParameter) {
		// Never vetoes, so jobs run unless another listener objects.
		return false;
	}

	@Override
	public void notifyTaskUnscheduled(TaskScheduleReference<?,?> scheduleReference, Map<String, String> notifierParameter) {
		// empty - intended for overriding
	}

	@Override
	public void notifyTaskScheduled(TaskScheduleReference<?,?> scheduleReference, Map<String, String> notifierParameter) {
		// empty - intended for overriding
	}

	@Override
	public void notifyTaskChanged(TaskScheduleReference<?,?> scheduleReference, Map<String, String> notifierParameter) {
		// empty - intended for overriding
	}

	@Override
	public void notifyExecutionStarting(TaskScheduleReference<?,?> scheduleReference, Map<String, String> notifierParameter) {
		// empty - intended for overriding
	}

	@Override
	public void notifyExecutionVetoed(String vetoReason, Map<String,String> notifierParameter) {
		// empty - intended for overriding
	}

	@Override
	public void notifyExecutionFinished(TaskScheduleReference<?,?> scheduleReference, Map<String, String> notifierParameter) {
		// empty - intended for overriding
	}

	@Override
	public void notifyExecutionKilled(TaskScheduleReference<?,?> scheduleReference, Map<String, String> notifierParameter) {
		// empty - intended for overriding
	}
	
	@Override
	public void decorateTaskRecords(Collection<TaskRecord> taskRecords) {
		// empty - intended for overriding
	}
}
