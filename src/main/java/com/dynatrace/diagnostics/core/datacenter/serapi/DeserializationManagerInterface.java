/*
 * Resolves a memory reference into an object of the requested class.
 */
package com.dynatrace.diagnostics.core.datacenter.serapi;

public interface DeserializationManagerInterface<T> {
	public <O> O resolve(Class<O> classObj, T memoryReference) throws ResolutionException;
}
