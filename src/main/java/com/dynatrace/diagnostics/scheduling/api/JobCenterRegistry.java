package com.dynatrace.diagnostics.scheduling.api;

import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.scheduling.TaskExecutor;

import java.util.Collection;

/**
 * Holds the registered executors and runs them for the job center.
 */
public interface JobCenterRegistry {
	public boolean isRunningExecutorSuspendable(TaskIdentifier id);
	public boolean isRunningExecutorInterruptable(TaskIdentifier id);
	public void suspendExecutor(TaskIdentifier id);
	public boolean interruptExecutor(TaskIdentifier exId);
	
	/**
	 * Runs the executor under executorId with the given parameter and returns its result;
	 * callerRef identifies the requesting schedule.
	 */
	public Object execute(String groupKey, JobMonitorInterface<?> monitor, String executorId, Object param, Object transactionRef, TaskIdentifier callerRef);
	
	/**
	 * Environment objects are keyed by class, so unregister with the same key that was used to
	 * register.
	 */
	public <E> void registerEnvironment(E obj, Class< ? extends E> registrationKey);
	public <E> void unregisterEnvironment(E obj, Class< ? extends E> registrationKey);
	
	public Collection<TaskIdentifier> getRunningExecutorIds();
	
	public void addRegistryListener(RegistryListener rl);
	public void removeRegistryListener(RegistryListener rl);
	
	/**
	 * check if extension is supporting the selected executor type
	 * @param executorId the extension id to check
	 * @param taskType the task type the executor should support
	 */
	public boolean matchesFilter(String executorId, int taskType);
  
  /**
   * check if an extension with the given id is known and available
   * @param executorId
   * @return true, if the extension is available and present, false otherwise
   */
  public boolean isExecutorAvailable(String executorId);
  
  /**
   * Return the valid scheduling parameters
   * @param executorId
   */
  public MementoInterface getPluggableParameters(String executorId);

  /**
   * Scheduler requesting to execute a parmeter set from a memento.
   * @param paramMem
   * @return the execution parameters read from the memento
   */
  public Object getExecutionParameters(MementoInterface paramMem);

  /**
   * register the executor with the given parameters
   * @param executor the executor to be registered
   * @param taskType the type of the task
   * @param execute flag that identifies if this executor can be executed, i.e. is not only a parent for other executors
   */
  public void registerExecutor(TaskExecutor<?, ?, ?, ?> executor, int taskType, boolean execute);

  /**
   * unregister the executor
   * @param executor the executor to be unregistered
   */
  public void unregisterExecutor(TaskExecutor<?, ?, ?, ?> executor);

  /**
   * is the given schedule running
   * @param scheduleIdentifier the schedule that may be running
   * @return true, if the schedule is running, false otherwise
   */
  public boolean isScheduleRunning(TaskIdentifier scheduleIdentifier);
}
