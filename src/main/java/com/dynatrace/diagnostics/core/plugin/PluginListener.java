/*
 * Callbacks a plugin manager calls to get config, check plugin keys, learn its category, report
 * added or removed plugins and initialize instances.
 */
package com.dynatrace.diagnostics.core.plugin;

import com.dynatrace.diagnostics.global.PluginConfig;
import com.dynatrace.diagnostics.sdk.PluginInterface10;

public interface PluginListener {

	PluginConfig provideConfig();

	void pluginAdded(PluginInfo pluginInfo);

	void pluginRemoved(PluginInfo pluginInfo);

	boolean validatePluginKey(String pluginKey);

	PluginInfo.PluginCategory getCategory();
	
	boolean initialize(PluginInterface10 plugin);

}
