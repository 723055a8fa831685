package com.dynatrace.diagnostics.scheduling.api.config;

import com.dynatrace.diagnostics.scheduling.api.ScheduleReference;
import com.dynatrace.diagnostics.scheduling.api.TaskScheduleInterface;
import com.dynatrace.diagnostics.sdk.core.DataObjectInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;

/**
 * Configurable for a scheduled task: holds the executor, target, parameter and a public or private
 * schedule.
 */
public interface TaskAndScheduleConfigurable extends DataObjectInterface, StatefulObjectInterface {
	
	/**
	 * Indicates whether the configurable is "built in" or user defined.
	 */
	public boolean isBuiltIn();

	/**
	 * Returns the description entered by the user (may be null)
	 */
	public String getDescription();

	/**
	 * Returns the schedule reference. Ensure to differentiate between private and public (referenced)
	 *  ScheduleReference using the isSchedulePrivate() method.</br>
	 *  Returns null if no schedule is defined 
	 */
	public ScheduleReference getScheduleReference();

	/**
	 * String representation of the monitor target which can later be used to fetch a host or service instance 
	 */
	public String getTarget();
	
	/**
	 * Sets the (public/referenced) schedule
	 */
	public void setPublicScheduleReference(ScheduleReference scheduleReference);

	/**
	 * The executorId references to a plugin, e.g. "JavaWebPlugin" or the like
	 */
	public String getExecutorId();
	
	/**
	 * Returns the parameter for the task
	 */
	public Object getParam();

	/**
	 * Sets the description
	 */
	public void setDescription(String description);

	/**
	 * Sets or creates a new schedule with the given scheduleRef as template (taking timing rules from it) 
	 * If null, the schedule is removed
	 */
	public void setPrivateSchedule(ScheduleReference scheduleRef);
	
	/**
	 * Indicates whether the schedule is public (referenced) or private (e.g. user not can change it)
	 * @return true for private schedule, otherwise false
	 */
	public boolean isSchedulePrivate();
	
	/**
	 * Sets the monitor target 
	 */
	public void setTarget(String target);

	/**
	 * Returns the name of the schedule template used when creating the private schedule
	 */
	public String getScheduleTemplateName();
	
	
	/**
	 * A task for a configurable is e.g. a GenericTask
	 */
	public TaskScheduleInterface.ScheduleType getType();

	/**
	 * Returns whether the task of the plugin is paused or not
	 */
	public boolean isPaused();

	/**
	 * Sets whether the task of the configurable is paused or not
	 * @param paused true to pause, false to resume
	 */
	public void setPaused(boolean paused);
	
	/**
	 * Creates a new instance of itself and clones exactly the values which are not volatile While the values
	 * will be the same, the instance will vary in object instance id, revision, ...
	 */
	public TaskAndScheduleConfigurable createInstanceForCopy();

}
