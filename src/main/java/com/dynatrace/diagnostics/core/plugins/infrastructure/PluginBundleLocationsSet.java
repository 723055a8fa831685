/*
 * Wraps the bundle locations of several plugins for serialization, and can also carry the matching
 * plugin descriptions, which the serializer skips.
 */
package com.dynatrace.diagnostics.core.plugins.infrastructure;

import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Collection;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class PluginBundleLocationsSet {

	private Collection<PluginBundleLocations> locations;
	/**
	 * Excluded from serialization by the annotation and package-visible, so it is set through
	 * setPlugins or directly by code in this package.
	 */
	@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
	Collection<PluginDesc> plugins;

	public PluginBundleLocationsSet(Collection<PluginBundleLocations> locations) {
		this.locations = locations;
	}

	public Collection<PluginBundleLocations> getLocations() {
		return locations;
	}

	/**
	 * Throws NullPointerException if the constructor was given a null collection.
	 */
	public int size() {
		return locations.size();
	}

	public void setPlugins(Collection<PluginDesc> plugins) {
		this.plugins = plugins;
	}

	public Collection<PluginDesc> getPlugins() {
		return plugins;
	}
}
