package com.dynatrace.diagnostics.scheduling.api;

import java.util.Collection;
import java.util.Map;

/**
 * Callbacks for schedule changes and job runs; one listener returning true from the veto check
 * stops the run.
 */
public interface JobCenterListener {
  /**
   * called before a job is executed to allow vetoing its execution
   * @param scheduleReference the job scheduling reference which is about to be executed
   * @param notifierParameter the parameters used by executor
   */
	public boolean vetoJobExecution(TaskScheduleReference<?,?> scheduleReference, Map<String, String> notifierParameter);

	/**
	 * called when a schedule is unscheduled from the JobCenter.
	 */
	public void notifyTaskUnscheduled(TaskScheduleReference<?,?> scheduleReference, Map<String, String> notifierParameter);
	
	/**
	 * called when a schedule is scheduled in the JobCenter.
	 */
	public void notifyTaskScheduled(TaskScheduleReference<?,?> scheduleReference, Map<String, String> notifierParameter);
	
	/**
	 * called when a schedule in the JobCenter has changed.
	 */
	public void notifyTaskChanged(TaskScheduleReference<?,?> scheduleReference, Map<String, String> notifierParameter);
	
	/**
	 * called when job processing starts
	 * @param schedule the schedule about to be executed
	 */
	public void notifyExecutionStarting(TaskScheduleReference<?,?> schedule, Map<String, String> notifierParameter);
	
  /**
   * called when a job has been vetoed
   * @param vetoer the listener that vetoed the job
   * @param notifierParameter the parameters used by executor
   */
	public void notifyExecutionVetoed(String vetoer, Map<String, String> notifierParameter);
	
	/**
	 * called when job processing is finished
	 * @param schedule the schedule triggered for execution
	 * @param notifierParameter the parameters used by executor
	 */
	public void notifyExecutionFinished(TaskScheduleReference<?,?> schedule, Map<String, String> notifierParameter);

	/**
	 * called when job processing is killed
	 * @param schedule the schedule triggered for execution
	 * @param notifierParameter the parameters used by executor
	 */
	public void notifyExecutionKilled(TaskScheduleReference<?,?> schedule, Map<String, String> notifierParameter);
	
	/**
	 * Lets a listener add to or change task records before they are returned.
	 */
	public void decorateTaskRecords(Collection<TaskRecord> taskRecords);
}
