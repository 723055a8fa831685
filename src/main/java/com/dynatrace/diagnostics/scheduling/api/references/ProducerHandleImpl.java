/*
 * Holds the executor id and parameter of a producer step and builds chains from it. Linking a
 * converter gives a ChainedProducerHandle, and linking a consumer gives a ChainedExecutorHandle
 * that reads and writes this handle's parameter.
 */
package com.dynatrace.diagnostics.scheduling.api.references;

import java.util.Iterator;

/**
 * Generic implementation of a {@link ProducerHandle}.
 * 
 */
public class ProducerHandleImpl<P, O> implements ProducerHandle<P, O> {

	private static final long serialVersionUID = -1952347915511881169L;
	
	private P param;
	private String executorId;

	/**
	 * Copies the id and the current parameter reference, so the new handle does not follow later
	 * changes to the source.
	 */
	public ProducerHandleImpl(ProducerHandle<P, ?> executorHandle) {
		this.executorId = executorHandle.getExecutorId();
		this.param = executorHandle.getParam();
	}

	public ProducerHandleImpl(String executorId) {
		this.executorId = executorId;
	}

	@Override
	public String getExecutorId() {
		return executorId;
	}

	@Override
	public void setParam(P param) {
		this.param = param;
	}

	@Override
	public P getParam() {
		return param;
	}

	@Override
	public Iterator<ExecutorHandle<?>> iterator() {
		return new SingleIterator(this);
	}

	@Override
	public <CO> ProducerHandle<P, CO> chainConverter(ConverterHandle<?, O, CO> consumer) {
		return new ChainedProducerHandle<P, O,CO>(this, consumer);
	}

	@Override
	public ExecutorHandle<P> chain(ConsumerHandle<?, O> consumer) {
		return new ChainedExecutorHandle<P,O>(this, consumer);
	}

	@Override
	public void setExecutorId(String executorId) {
		this.executorId = executorId;
	}

	/**
	 * A ConverterHandle argument selects this overload over chain(ConsumerHandle), because it is
	 * the more specific type, so converters get a ChainedProducerHandle.
	 */
	@Override
	public <CO> ProducerHandle<P, CO> chain(ConverterHandle<?, O, CO> consumer) {
		return new ChainedProducerHandle<P,O,CO>(this, consumer);
	}

}
