package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.global.PluginTypeConfig;

import java.util.Collection;

/**
 * Read-only access to plugin type configurations.
 */

public interface PluginTypeConfigurationProvider {
	/* no setters here, due to configuration oriented access */
	
	public PluginTypeConfig getPluginTypeConfig(String key);
	
	/**
	 * Returns all plugin type configurations.
	 */
	public Collection<PluginTypeConfig> getPluginTypeConfigs();
	
}
