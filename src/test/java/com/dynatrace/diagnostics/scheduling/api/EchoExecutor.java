/*
 * A minimal TaskExecutor for the scheduling tests that goes by the id "echo", takes no input data
 * and wraps the parameter's "text" string in a StringTaskResult. It cannot be suspended,
 * interrupted or stored, so its control methods do nothing, and it offers no default parameter or
 * workflow listener.
 */
package com.dynatrace.diagnostics.scheduling.api;

import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.scheduling.TaskExecutor;
import com.dynatrace.diagnostics.sdk.scheduling.TaskFeedbackInterface;
import com.dynatrace.diagnostics.sdk.scheduling.WorkflowListener;

/**
 * A task executor for the scheduling tests: answers the "text" of its parameter.
 */
public final class EchoExecutor implements TaskExecutor<MementoInterface, Void, StringTaskResult, Object> {

	/**
	 * The id that registration and schedules use to find this executor; it also serves as
	 * description and label.
	 */
	public static final String ID = "echo";

	@Override
	public StringTaskResult execute(MementoInterface config, Void data, Object environment, TaskFeedbackInterface feedback) {
		// A parameter without "text" yields a null string.
		return new StringTaskResult(config.getString("text", null), true);
	}

	@Override
	public boolean isSuspendable() {
		return false;
	}

	@Override
	public boolean isInterruptable() {
		return false;
	}

	@Override
	public void suspend() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void interrupt() {
	}

	@Override
	public String getId() {
		return ID;
	}

	@Override
	public Class<? extends Object> getEnvironmentClass() {
		// execute never reads its environment, so no environment class is named.
		return null;
	}

	@Override
	public Class<Void> getInputClass() {
		// The input data is Void and execute ignores it.
		return Void.class;
	}

	@Override
	public Class<StringTaskResult> getOutputClass() {
		return StringTaskResult.class;
	}

	@Override
	public MementoInterface getDefaultParameter() {
		// No default parameter, so schedules supply their own memento with "text".
		return null;
	}

	@Override
	public String getDescription() {
		return ID;
	}

	@Override
	public String getLabel() {
		return ID;
	}

	@Override
	public boolean isStorable() {
		return false;
	}

	@Override
	public WorkflowListener<MementoInterface> getWorkflowListener() {
		return null;
	}
}
