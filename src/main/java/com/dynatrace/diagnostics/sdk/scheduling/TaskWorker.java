/*
 * Adapts TaskExecutor to tasks that take no input and produce no result: input and output classes
 * are fixed to Void and VoidTaskResult. execute ignores its data argument, runs work with the
 * parameter, environment and feedback, and returns null. Subclasses supply work and the remaining
 * descriptive and control methods.
 */
package com.dynatrace.diagnostics.sdk.scheduling;

import com.dynatrace.diagnostics.scheduling.api.VoidTaskResult;

public abstract class TaskWorker<P,E> implements TaskExecutor<P,Void,VoidTaskResult,E> {
	
	/**
	 * Does the task's actual job; results and errors have to go through feedback, since nothing is
	 * returned.
	 */
	public abstract void work(P config, E environment, TaskFeedbackInterface feedback);

	public VoidTaskResult execute(P config, Void data, E environment, TaskFeedbackInterface feedback) {
		work(config,environment,feedback);
		// The result is always null rather than a VoidTaskResult instance, so callers must accept
		// a null output.
		return null;
	}

	@Override
	public abstract Class<? extends E> getEnvironmentClass();
	
	public Class<Void> getInputClass() {
		return Void.class;
	}
	
	public Class<VoidTaskResult> getOutputClass() {
		return VoidTaskResult.class;
	}
	
	@Override
	public abstract String getId();
	
	@Override
	public abstract String getDescription();
	
	@Override
	public abstract P getDefaultParameter();
	
	@Override
	public abstract boolean isSuspendable();

	@Override
	public abstract boolean isInterruptable();
	
	@Override
	public abstract boolean isStorable();

	@Override
	public abstract void suspend();
	
	@Override
	public abstract void resume();
		
	@Override	
	public abstract void interrupt();
}
