/*
 * Callbacks for each stage of a task run, each given the task's identifier. The begin, end and
 * exception callbacks also receive the parameter, and the exception callback also receives the
 * Throwable. Implementations must be serializable.
 */
package com.dynatrace.diagnostics.sdk.scheduling;

import com.dynatrace.diagnostics.scheduling.api.TaskIdentifier;

import java.io.Serializable;

public interface WorkflowListener<P> extends Serializable {
	public void execStartup(TaskIdentifier taskIdentifier); 
	public void execRefused(TaskIdentifier taskIdentifier);
	public void execBegin(TaskIdentifier taskIdentifier, P config);
	public void execEnd(TaskIdentifier identifier, P config);
	public void execException(TaskIdentifier identifier, P config, Throwable t);
	public void execInterrupted(TaskIdentifier taskIdentifier);
}
