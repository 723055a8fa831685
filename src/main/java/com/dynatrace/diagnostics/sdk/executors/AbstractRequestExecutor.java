package com.dynatrace.diagnostics.sdk.executors;

import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;

/**
 * Base of the request executors that the request handlers run (see {@link #internalExecute(Object,
 * ProgressInfoInterface)}).
 *
 * @param <Q> the request type
 * @param <R> the response type
 */
public abstract class AbstractRequestExecutor<Q, R> implements RequestExecutor<Q, R> {

	/**
	 * Runs {@link #execute(Object, ProgressInfoInterface)} for a request that the handler read untyped.
	 *
	 * @throws ClassCastException if the request is not of the executor's request type
	 */
	@SuppressWarnings("unchecked")
	public Object internalExecute(Object request, ProgressInfoInterface progress) {
		// Erasure leaves this cast unchecked. A wrong request type fails with ClassCastException
		// in the bridge method of the concrete execute.
		return execute((Q) request, progress);
	}
}
