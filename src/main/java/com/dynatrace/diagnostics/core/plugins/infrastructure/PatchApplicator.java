/*
 * Declares hooks run before and after a patch for one plugin instance, each given the storage root
 * and returning a boolean result.
 */
package com.dynatrace.diagnostics.core.plugins.infrastructure;

import com.dynatrace.diagnostics.core.plugins.infrastructure.PluginBundle.PluginInstance;

import java.io.File;

public interface PatchApplicator {

	public boolean runBefore(PluginInstance instance, File storageRoot, File pluginDirectory);
	
	public boolean runAfter(PluginInstance instance, File storageRoot, File patchRoot);

}
