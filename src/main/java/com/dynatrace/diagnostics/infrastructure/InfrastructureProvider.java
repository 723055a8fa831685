package com.dynatrace.diagnostics.infrastructure;

/**
 * Gives access to the id provider for host groups and labels.
 */
public interface InfrastructureProvider {

	/**
	 * 
	 * @return an instance of the {@link InfrastructureComponentIdProvider}
	 */
	InfrastructureComponentIdProvider getInfrastructureComponentIdProvider();

}
