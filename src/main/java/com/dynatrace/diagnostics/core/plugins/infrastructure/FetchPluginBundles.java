/*
 * Pairs a collection of plugin descriptions with one target plugin instance kind (client, server
 * or collector), serialized by the factory named in its annotation.
 */
package com.dynatrace.diagnostics.core.plugins.infrastructure;

import com.dynatrace.diagnostics.core.plugins.infrastructure.PluginBundle.PluginInstance;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Collection;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class FetchPluginBundles {
	
	private Collection<PluginDesc> pluginDescriptions;
	private PluginInstance instance;

	public FetchPluginBundles(Collection<PluginDesc> pluginDescriptions, PluginInstance instance) {
		// The collection is stored by reference, so later changes by the caller show through
		// getPluginDescriptions.
		this.pluginDescriptions = pluginDescriptions;
		this.instance = instance;
	}
	
	public Collection<PluginDesc> getPluginDescriptions() {
		return pluginDescriptions;
	}
	
	public PluginInstance getInstance() {
		return instance;
	}
}
