/*
 * Adds calls to refuse, queue and cancel a task's execution to the external feedback contract.
 */
package com.dynatrace.diagnostics.sdk.scheduling;

public interface TaskFeedbackInterface extends ExternalTaskFeedbackInterface {


	public void refuseExecution();
	
	public void queueExecution(String message);
	
	public void cancel();
}
