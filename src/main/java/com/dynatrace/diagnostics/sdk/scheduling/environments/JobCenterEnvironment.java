/*
 * Declares a single lookup that returns the task records the environment currently holds, narrowed
 * by the given filter.
 */
package com.dynatrace.diagnostics.sdk.scheduling.environments;

import com.dynatrace.diagnostics.scheduling.api.TaskRecord;
import com.dynatrace.diagnostics.scheduling.api.TaskRecordFilter;

import java.util.Collection;

public interface JobCenterEnvironment {
	public Collection<TaskRecord> getCurrentTaskRecords(TaskRecordFilter taskRecordFilter);
}
