package com.dynatrace.diagnostics.scheduling.api.references;

import java.io.Serializable;

/**
 * Handle to an executor.
 * <p>
 * Note that the handle can either be a {@link ProducerHandle} or a
 * {@link ConsumerHandle} and the handle used at the very end of the used
 * execution blocks is always a {@link ConsumerHandle}.
 */
public interface ExecutorHandle<P> extends Serializable, Iterable<ExecutorHandle<?>> {

	/**
	 * Used by corresponding producer or consumer.
	 */
	public String getExecutorId();

	/**
	 * Sets the new executor id. Underlyingconverters are ignored, chaining thus
	 * does not change.
	 *
	 */
	public void setExecutorId(String executorId);

	/**
	 * Sets the new Parameter.
	 *
	 */
	public void setParam(P param);

	/**
	 * Used by producers in case that they do not have a parameter.
	 */
	public P getParam();



}
