package com.dynatrace.diagnostics.scheduling.api.config;

import com.dynatrace.diagnostics.scheduling.api.ScheduleReference;
import com.dynatrace.diagnostics.sdk.memento.MementoResolver;

/**
 * Extends {@link MementoResolver} for resolving of time table references of generic tasks
 */
public interface TimeTableProvider extends MementoResolver<ScheduleReference> {
	
	/**
	 * Looks up a time table by its name, such as the SchedulerConfig KEY_ constants; used to
	 * resolve schedule references of generic tasks.
	 */
	public ScheduleReference getTimeTable(String name);
}
