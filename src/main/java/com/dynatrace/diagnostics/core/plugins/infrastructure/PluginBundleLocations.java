/*
 * Lists the bundle files of one plugin name and version; the first constructor starts with an
 * empty list to fill through addBundleFile, and the second adopts the caller's list as is.
 */
package com.dynatrace.diagnostics.core.plugins.infrastructure;

import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class PluginBundleLocations {

	private String pluginName;
	private Version pluginVersion;
	private List<File> bundleFiles;

	public PluginBundleLocations(String pluginName, Version pluginVersion) {
		this.pluginName = pluginName;
		this.pluginVersion = pluginVersion;
		bundleFiles = new ArrayList<File>();
	}

	public PluginBundleLocations(String pluginName, Version pluginVersion,
			List<File> bundleFiles) {
		this.pluginName = pluginName;
		this.pluginVersion = pluginVersion;
		// The list is kept by reference, so addBundleFile changes the caller's list and throws if
		// that list is null or unmodifiable.
		this.bundleFiles = bundleFiles;
	}

	public Version getPluginVersion() {
		return pluginVersion;
	}
	public String getPluginName() {
		return pluginName;
	}
	public void addBundleFile(File bundleFile) {
		bundleFiles.add(bundleFile);
	}
	public List<File> getBundleFiles() {
		return bundleFiles;
	}
	
	/**
	 * Counts the stored entries, duplicates included, since addBundleFile does no checking.
	 */
	public int numBundles() {
		return bundleFiles.size();
	}
}
