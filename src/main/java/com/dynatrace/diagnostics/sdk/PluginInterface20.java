package com.dynatrace.diagnostics.sdk;

/**
 * P is the type of the configuration object passed through setConfig.
 */
public interface PluginInterface20<P> extends NoConfigPluginInterface10 {

	/**
	 * Prepares the plugin before use and returns whether preparation succeeded.
	 */
	public boolean init();
	
	/**
	 * shutdown the plugin. this method is supposed to close any open shared
	 * resources. the plugin may eventually want to store data.
	 */
	public void destroy();
	
	
	/**
	 * get the name of the plugin
	 * Returns:	name The name of the plugin.
	 */

	public String getPluginName();

	/**
	 * get the description of the plugin
	 * Returns		a description of the plugin	 
	 */
	public String getPluginDescription();
	
	
	/**
	 * set configuration parameter for the plugin
	 */	
	public void setConfig(P config);
	
	/**
	 * Returns the configuration last given through setConfig.
	 */
	public P getConfig();
		
	
}
