package com.dynatrace.diagnostics.scheduling.api;

/**
 * What a user chooses from when creating a task: an executor with its label and kind.
 */
public interface TaskTypeChooserInterface {

	/**
	 * Only one value, task, which getScheduleType returns.
	 */
	public enum TaskType {
		task
	}

	String getLabel();

	String getExecutorId();

	String getDescription();

	TaskType getScheduleType();

	boolean isClientVisible();
}
