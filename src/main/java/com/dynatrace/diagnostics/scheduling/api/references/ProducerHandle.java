package com.dynatrace.diagnostics.scheduling.api.references;

/**
 * Generic handle that remembers the parameter for the object.
 */
public interface ProducerHandle<P, O> extends ExecutorHandle<P> {

	/**
	 * Returns a new handle that is chaining this and the consumer.
	 * A reference to the old handle is kept.
	 *
	 */
	public <CO> ProducerHandle<P, CO> chain(ConverterHandle<?, O, CO> consumer);

	/**
	 * Returns a new handle that is chaining this and the consumer.
	 * A reference to the old handle is kept.
	 *
	 */
	public <CO> ProducerHandle<P, CO> chainConverter(ConverterHandle<?, O, CO> consumer);

	/**
	 * A chain ending in a consumer is a plain ExecutorHandle, so nothing more can be chained after
	 * it.
	 */
	public ExecutorHandle<P> chain(ConsumerHandle<?, O> consumer);



}
