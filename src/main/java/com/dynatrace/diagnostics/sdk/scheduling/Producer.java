package com.dynatrace.diagnostics.sdk.scheduling;

import com.dynatrace.diagnostics.scheduling.api.TaskResult;

/**
 * An executor that needs no input: it produces its result from the parameter alone.
 *
 * @param <P> parameter type
 * @param <O> output type
 * @param <E> environment type
 */
public abstract class Producer<P, O extends TaskResult, E> implements TaskExecutor<P, Void, O, E> {

	public abstract O produce(P param, E execution, TaskFeedbackInterface taskFeedback);

	@Override
	public O execute(P config, Void data, E environment, TaskFeedbackInterface feedback) {
		// The input is always Void, so data is null and ignored.
		return produce(config, environment, feedback);
	}

	@Override
	public Class<Void> getInputClass() {
		// Void.class tells the scheduler this executor takes no input.
		return Void.class;
	}
}
