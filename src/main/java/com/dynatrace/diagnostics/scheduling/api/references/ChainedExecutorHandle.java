/*
 * Pairs a producer with a consumer that ends the chain. Reads and writes of the id and parameter
 * go straight to the producer, so calling setParam here changes the producer itself.
 */
package com.dynatrace.diagnostics.scheduling.api.references;

import java.util.Iterator;

public class ChainedExecutorHandle<P, O> implements ExecutorHandle<P> {
	
	private static final long serialVersionUID = -7412270515079680351L;
	
	private final ProducerHandle<P, O> producer;
	
	private final ConsumerHandle<?, O> consumer;
	
	public ChainedExecutorHandle(ProducerHandle<P, O> producer, ConsumerHandle<?, O> consumer) {
		this.producer = producer;
		this.consumer = consumer;
	}


	@Override
	public P getParam() {
		return producer.getParam();
	}

	@Override
	public String getExecutorId() {
		return producer.getExecutorId();
	}


	@Override
	public void setParam(P param) {
		producer.setParam( param);
	}


	@Override
	public Iterator<ExecutorHandle<?>> iterator() {
		// Yields this handle first, then every handle from the consumer's own iteration.
		return new ChainedIterator(this, consumer);
	}


	@Override
	public void setExecutorId(String executorId) {
		// The id always comes from the producer, so it cannot be replaced here.
		throw new UnsupportedOperationException();
	}

}
