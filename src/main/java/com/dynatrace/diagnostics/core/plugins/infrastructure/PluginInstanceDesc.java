/*
 * Binds one plugin instance kind and version to a list of bundles, requiring each bundle to
 * support that instance and carry exactly that version. The list constructor checks all entries up
 * front and throws IllegalArgumentException otherwise; addBundle checks each new bundle the same
 * way and skips ones already present. Bundle equality throughout is PluginBundle.equals, which
 * compares bundle name plus version.
 */
package com.dynatrace.diagnostics.core.plugins.infrastructure;

import com.dynatrace.diagnostics.core.plugins.infrastructure.PluginBundle.PluginInstance;
import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.List;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public final class PluginInstanceDesc {
	
	private PluginInstance instance;
	private Version version;
	/**
	 * The four-slot default list is kept only by the two-argument constructor; the three-argument
	 * one replaces it with the caller's list, which is then shared.
	 */
	private List<PluginBundle> bundles = new ArrayList<PluginBundle>(4);
	
	public PluginInstanceDesc(PluginInstance instance, Version version, List<PluginBundle> bundles) {
		this.instance = instance;
		this.version = version;
		this.bundles = bundles;
		// Runs after the fields are set because both checks read instance and version; a null list
		// fails here with NullPointerException rather than the argument message.
		if (!allBundlesSupportInstance() || !allBundlesMatchVersion()) {
			throw new IllegalArgumentException("Not all bundles in the list are deployable to instance '" + instance + "' with version " + version);
		}
	}
	
	public PluginInstanceDesc(PluginInstance instance, Version version) {
		this.instance = instance;
		this.version = version;
	}

	public PluginInstance getInstance() {
		return instance;
	}
	
	public Version getVersion() {
		return version;
	}

	public List<PluginBundle> getBundles() {
		return bundles;
	}

	public void addBundle(PluginBundle bundle) {
		// Rejects a null bundle, one whose instances do not include this one, or one whose version
		// differs; for example a server-only bundle is refused by a client desc even at the right
		// version.
		if (bundle == null || !bundle.supportsInstance(instance) || !bundle.getVersion().equals(version)) {
			throw new IllegalArgumentException("Bundle '" + bundle + "' is not deployable to instance '" + instance + "' with version " + version);
		}
		// A second bundle with the same name and version counts as present and is ignored, so the
		// list holds each key at most once when filled this way.
		if (!bundles.contains(bundle)) {
			bundles.add(bundle);
		}
	}

	public boolean equalsBundleList(List<PluginBundle> list) {
		// Matches when the sizes agree and each entry of list has an equal bundle here; order is
		// ignored.
		if (bundles.size() != list.size()) {
			return false;
		}
		for (PluginBundle bundle : list) {
			if (findBundle(bundle) == null) {
				return false;
			}
		}
		return true;
	}

	private boolean allBundlesSupportInstance() {
		for (PluginBundle bundle : bundles) {
			if (!bundle.supportsInstance(instance)) {
				return false;
			}
		}

		return true;
	}
	
	/**
	 * Collects, in list order, the bundles whose instances exclude this one; versions are not
	 * looked at.
	 */
	public List<PluginBundle> getInvalidInstanceBundles() {
		List<PluginBundle> result = new ArrayList<PluginBundle>(bundles.size());
		
		for (PluginBundle bundle : bundles) {
			if (!bundle.supportsInstance(instance)) {
				result.add(bundle);
			}
		}
		
		return result;
	}

	private boolean allBundlesMatchVersion() {
		for (PluginBundle bundle : bundles) {
			if (!bundle.getVersion().equals(version)) {
				return false;
			}
		}
		return true;
	}

	private PluginBundle findBundle(PluginBundle pb) {
		for (PluginBundle p : bundles) {
			if (p.equals(pb)) {
				return p;
			}
		}
		return null;
	}
	
	@Override
	public String toString() {
		return instance + "(" + version + ")";
	}

}
