package com.dynatrace.diagnostics.scheduling.api.references;

/**
 * Generic handle that remembers the parameter / the input for an object.
 */
public interface ConverterHandle<P, I, O> extends ConsumerHandle<P, I>, ProducerHandle<P, O>{
	
	/**
	 * Returns a new handle joining this converter's output to the next converter's input.
	 */
	public <C2O> ConverterHandle<P, I, C2O> chainConv(ConverterHandle<?, O, C2O> consumer);
	
}
