/*
 * Holds the executor id and parameter of a converter step and builds chains from it. Chaining a
 * consumer gives a ChainedExecutorHandle, chaining a converter through chain or chainConv gives a
 * ChainedConverter, and chainConverter throws.
 */
package com.dynatrace.diagnostics.scheduling.api.references;

import java.util.Iterator;

/**
 * Generic implementation of a {@link ConverterHandle}.
 * 
 */
public class ConverterHandleImpl<P, I, O> implements ConverterHandle<P, I, O> {

	private static final long serialVersionUID = 5128383820248320255L;
	
	private P param;
	private final String exeuctorId;

	/**
	 * Copies the id and the current parameter reference, so later setParam calls on the source
	 * handle are not seen here.
	 */
	public ConverterHandleImpl(ConverterHandle<P, ?, ?> executorHandle) {
		this.exeuctorId = executorHandle.getExecutorId();
		this.param = executorHandle.getParam();
	}

	/**
	 * Leaves the parameter null until setParam is called.
	 */
	public ConverterHandleImpl(String executorId) {
		this.exeuctorId = executorId;
	}
	
	@Override
	public String getExecutorId() {
		return exeuctorId;
	}

	@Override
	public void setExecutorId(String executorId) {
		// The id field is final, so it can only be set through a constructor.
		throw new UnsupportedOperationException();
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
	public ExecutorHandle<P> chain(ConsumerHandle<?, O> consumer) {
		return new ChainedExecutorHandle<P, O>(this, consumer);
	}

	@Override
	public <CO> ConverterHandle<P, I, CO> chain(ConverterHandle<?, O, CO> consumer) {
		return new ChainedConverter<P,I, O,CO>(this, consumer);
	}

	@Override
	public <C2O> ConverterHandle<P, I, C2O> chainConv(
			ConverterHandle<?, O, C2O> consumer) {
		return new ChainedConverter<P,I,O,C2O>(this, consumer);
	}


	@Override
	public <CO> ProducerHandle<P, CO> chainConverter(
			ConverterHandle<?, O, CO> converter) {
		throw new UnsupportedOperationException();
	}

}
