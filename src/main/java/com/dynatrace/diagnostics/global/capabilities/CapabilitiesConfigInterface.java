/*
 * Lets callers read and change capability states by field name, with the state type left to the
 * implementation.
 */
package com.dynatrace.diagnostics.global.capabilities;

import java.util.Collection;

public abstract interface CapabilitiesConfigInterface<T>
{
	abstract void set(String capabilityName, T state) throws Exception;

	abstract T get(String capabilityName) throws Exception;

	abstract Collection<String> getNames() throws Exception;

	abstract String getFieldPrefix();
}
