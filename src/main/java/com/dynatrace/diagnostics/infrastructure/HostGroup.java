package com.dynatrace.diagnostics.infrastructure;

/**
 * A host group is an infrastructure component with an additional timeout.
 */
public interface HostGroup extends InfrastructureComponent {

	/**
	 * 
	 * @return the timeout of the {@link HostGroup}
	 */
	public long getTimeout();

}
