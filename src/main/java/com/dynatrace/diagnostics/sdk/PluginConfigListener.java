/*
 * Callbacks for plugin type configurations that are added or removed, for migrator extensions
 * being registered, and for the end of initialization.
 */
package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.global.PluginTypeConfig;

import java.util.Set;

public interface PluginConfigListener {
	public void pluginConfigAdded(PluginTypeConfig plugin, boolean forceNotification);
	public void pluginConfigRemoved(PluginTypeConfig plugin, boolean forceNotification);
	
	public void migratorAdded(Set<MigratiorExtension> migrator, boolean inOSGI);
	
	/**
	 * Called when the initialization phase has finished.
	 */
	public void intializationPhaseFinished();

}
