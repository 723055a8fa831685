/*
 * Contract for a runnable task: execute takes a parameter P, input I, environment E and a feedback
 * object and returns a result O. The other methods describe the executor and control suspending,
 * resuming and interrupting it.
 */
package com.dynatrace.diagnostics.sdk.scheduling;

import com.dynatrace.diagnostics.scheduling.api.TaskResult;

public interface TaskExecutor<P,I,O extends TaskResult,E> {

	public O execute(P config, I data, E environment, TaskFeedbackInterface feedback);
	
	public boolean isSuspendable();
	
	public boolean isInterruptable();

	public void suspend();
	
	public void resume();
		
	public void interrupt();
	
	public String getId();
	
	/**
	 * The environment class may be any subtype of E.
	 */
	public Class<? extends E> getEnvironmentClass();
	
	public Class<I> getInputClass();
	
	public Class<O> getOutputClass();
	
	public P getDefaultParameter();
	
	public String getDescription();
	
	public String getLabel();
	
	public boolean isStorable();
	
	public WorkflowListener<P> getWorkflowListener();
}
