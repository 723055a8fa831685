/*
 * Declares a label as an infrastructure component that can also report whether it is a default
 * label.
 */
package com.dynatrace.diagnostics.infrastructure;

public interface HostLabel extends InfrastructureComponent {
	/**
	 * @return the <code>keyId</code> as name.
	 */
	@Override
	public String getName();

	@Override
	public String getDescription();

	@Override
	public String getId();

	public boolean isDefault();
}
