/*
 * Callback for changes to the set of known PluginTypeConfigs, reported either as one batch of
 * added and removed configs or as single additions and removals.
 */
package com.dynatrace.diagnostics.global;

import java.util.Collection;

/** Notified when the set of {@link PluginTypeConfig}s changes. */
public interface PluginTypeConfigSetChangedListener {

	public void pluginConfigTypeSetChanged(final Collection<PluginTypeConfig> addedTypeSystems, final Collection<PluginTypeConfig> removedTypeSystems);

	public void addedPluginTypeConfig(final PluginTypeConfig config);

	public void removedPluginTypeConfig(final PluginTypeConfig config);

}
