package com.dynatrace.diagnostics.infrastructure;

/**
 * A mutable implementation for an {@link Infrastructure}.
 * 
 * @param <HOST_TYPE>
 *            the type of the hosts contained in the infrastructure
 * 
 */
public interface MutableInfrastructure<HOST_TYPE extends Host> extends
		Infrastructure<HOST_TYPE> {
	/**
	 * Adds a host description to this infrastructure.
	 * 
	 * @param host
	 *            the host description
	 */
	public void addHost(HostDescription host);
}
