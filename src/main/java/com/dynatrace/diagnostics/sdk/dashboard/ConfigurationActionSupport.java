package com.dynatrace.diagnostics.sdk.dashboard;

/**
 *  Allows to get Actions provided by external pagelet or portlet
 *
 */

public interface ConfigurationActionSupport {

	/**
	 * May return the actions an external pagelet or portlet offers.
	 */
	public ConfigurationAction[] getConfigurationActions();
}
