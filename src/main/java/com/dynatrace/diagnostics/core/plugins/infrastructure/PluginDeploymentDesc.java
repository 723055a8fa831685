/*
 * Describes what one named plugin instance has: the plugins available to it and the plugins
 * deployed there, kept in a map by key. Deployed plugins arrive either as bundles, grouped into
 * descriptions under PluginDesc.createPluginKey, or as ready descriptions keyed by their toString
 * value.
 */
package com.dynatrace.diagnostics.core.plugins.infrastructure;

import com.dynatrace.diagnostics.core.plugins.infrastructure.PluginBundle.PluginInstance;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class PluginDeploymentDesc {

	private PluginInstance instance;
	private String name;
	private Collection<PluginDesc> availablePlugins;

	private Map<String, PluginDesc> deployedPlugins = new HashMap<String, PluginDesc>();

	public PluginDeploymentDesc(PluginInstance instance, String name) {
		this.instance = instance;
		this.name = name;
	}

	public PluginInstance getInstance() {
		return instance;
	}

	public boolean isServer() {
		return instance == PluginInstance.server;
	}

	public boolean isCollector() {
		return instance == PluginInstance.collector;
	}

	public boolean isClient() {
		return instance == PluginInstance.client;
	}

	public String getName() {
		return name;
	}

	public void setAvailablePlugins(Collection<PluginDesc> availablePlugins) {
		this.availablePlugins = availablePlugins;
	}

	public Collection<PluginDesc> getAvailablePlugins() {
		return availablePlugins;
	}

	public void addDeployedBundles(List<PluginBundle> activatedPlugins) {
		for (PluginBundle pb : activatedPlugins) {
			// Bundles with the same key share one PluginDesc, created from the first such bundle's
			// plugin name and version; later bundles are only added to it.
			String key = PluginDesc.createPluginKey(pb);
			
			PluginDesc pd = deployedPlugins.get(key);
			if (pd == null) {
				pd = new PluginDesc(pb.getPluginName(), pb.getVersion());
				deployedPlugins.put(key, pd);
			}
			pd.addBundle(pb);
		}
	}

	public void setDeployedPlugins(Collection<PluginDesc> plugins) {
		if(plugins != null) {
			for (PluginDesc pd : plugins) {
				// Keys here come from toString rather than createPluginKey, so an entry merges
				// with bundle-built ones only when both keys agree; an equal key replaces the
				// earlier description.
				deployedPlugins.put(pd.toString(), pd);
			}
		}
	}

	public Collection<PluginDesc> getDeployedPlugins() {
		// Returns the map's live values view, so later additions show up in collections already
		// handed out.
		return deployedPlugins.values();
	}

	@Override
	public String toString() {
		return instance + "(" + name + ")";
	}

}
