package com.dynatrace.diagnostics.sdk;

/**
 * Plugin kept in a registry, with no configuration.
 */
public interface NoConfigPluginInterface10 {
	/**
	 * Functionality: required for getting a plugin from the registry.
	 */
	public boolean init();

	/**
	 * Functionality: cleanup method used by the registry
	 */
	public void destroy();

	/**
	 *	Functionality: to distinguish between the different tasks outside. Optional. 
	 * */
	public String getPluginName();

	/**
	 * Functionality: to notify about the purpose of the task. Optional.
	 */
	public String getPluginDescription();
}
