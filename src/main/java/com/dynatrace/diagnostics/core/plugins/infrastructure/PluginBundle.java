package com.dynatrace.diagnostics.core.plugins.infrastructure;

import com.dynatrace.diagnostics.discovery.BundleDesc;
import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.File;
import java.net.URL;
import java.util.Map;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public final class PluginBundle {

	/**
	 * Lower-case names, so parsePluginInstanceString lowercases its input before valueOf.
	 */
	public static enum PluginInstance {
		client, server, collector;
	}

	public static enum ResolutionState {
		/** The bundle is in an undefined state.
		 *  This is an initialization state which should happen fast.
		 */
		undefined,		
		/** The bundle is uninstalled.
		 */
		uninstalled,	
		/** A bundle is in the installed state when it has been installed in the OSGi Framework but not
         *  all of its declared dependencies can be resolved.
         */
		installed,
		/** The bundle is resolved and is able to be started.
		 *  A bundle must be in this state in order to be started.
		 */
		resolved,
		/** The bundle is in the process of starting.
		 *  A bundle is in this state when its start method is active.
		 *  A bundle must be in this state when the bundle's BundleActivator.start is called.
		 *  If the bundle has a lazy activation policy, then the bundle may remain in this state for some time until the activation is triggered.
		 */
		starting,
		/** The bundle is in the process of stopping.
		 * 	A bundle is in this state when its stop method is active.
		 *  A bundle must be in this state when the bundle's BundleActivator.stop is called.
		 *  When the bundle has stopped, the bundle must be moved to the resolved state.
		 */
		stopping,
		/** The bundle has been successfully activated and is running.
		 * 	A bundle must be in this state before it can be sent trigger events or a plugin that uses the destination extension point can be instantiated from it.
		 */
		active
	}

	private static final String BUNDLE_VERSION_KEY = "Bundle-Version";

	private String pluginName;
	private String bundleName;
	private Version version;
	private PluginInstance[] instances;
	/**
	 * Starts as undefined until a caller sets the state from the framework.
	 */
	private ResolutionState resolutionState = ResolutionState.undefined;
	private boolean containsDescription = false;
	
	/**
	 * Local path only. It is not serialized, so it is null on the receiving side.
	 */
	@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
	private File bundleFile;

	public PluginBundle() {
	}

	/**
	 * Bundle and plugin name both come from the symbolic name. A missing or malformed
	 * Bundle-Version falls back to the current version.
	 */
	public PluginBundle(BundleDesc bundleDesc) {
		Map manifestInfo = bundleDesc.getManifestInfo();
		setBundleName(bundleDesc.getSymbolicName());
		setVersion(parseVersionOrCurrent((String) manifestInfo.get(BUNDLE_VERSION_KEY)));
		setPluginName(bundleDesc.getSymbolicName());
	}
	
	/**
	 * Identity used by equals, hashCode and file naming. For example, bundle "a.b" at version 1.2
	 * gives "a.b.1.2", depending on Version.toString.
	 */
	public String getUniqueKey() {
		return bundleName + "." + version;
	}
	
	public String getUniqueBundleFileName() {
		return getUniqueKey() + ".jar";
	}

	/**
	 * Throws if no bundle file is set. This only checks the version suffix, not the bundle name.
	 */
	public boolean hasUniqueBundleFileName() {
		return bundleFile.getName().endsWith(version.toString() + ".jar");
	}

	public String getPluginName() {
		return pluginName;
	}

	public void setPluginName(String pluginName) {
		this.pluginName = pluginName;
	}

	public Version getVersion() {
		return version;
	}

	public void setVersion(Version version) {
		this.version = version;
	}

	public PluginInstance[] getInstances() {
		return instances;
	}

	public void setInstances(PluginInstance[] instances) {
		this.instances = instances;
	}

	/**
	 * Grows the array by one and copies the old entries. Duplicates are not filtered.
	 */
	public void addInstance(PluginInstance instance) {
		if (instances == null || instances.length == 0) {
			instances = new PluginInstance[] { instance };
		} else {
			PluginInstance[] is = new PluginInstance[instances.length + 1];
			for (int i = 0; i < instances.length; ++i) {
				is[i] = instances[i];
			}
			is[is.length - 1] = instance;
			instances = is;
		}
	}

	public void setResolutionState(ResolutionState resolutionState) {
		this.resolutionState = resolutionState;
	}

	public ResolutionState getResolutionState() {
		return resolutionState;
	}

	public void setBundleFile(File bundleFile) {
		this.bundleFile = bundleFile;
	}

	public File getBundleFile() {
		return bundleFile;
	}

	public boolean isResolved() {
		return (resolutionState == ResolutionState.resolved);
	}

	public void setContainsBundleDescription(boolean containsBD) {
		this.containsDescription = containsBD;
	}

	public boolean containsBundleDescription() {
		return containsDescription;
	}

	/**
	 * Throws NullPointerException if instances was never set.
	 */
	public boolean supportsInstance(PluginInstance instance) {
		for (PluginInstance i : instances) {
			if (i == instance)
				return true;
		}
		return false;
	}

	/**
	 * Trimmed so that unique keys built from manifest names compare equal. A null name throws.
	 */
	public void setBundleName(String bundleName) {
		this.bundleName = bundleName.trim();
	}

	public String getBundleName() {
		return bundleName;
	}

	/**
	 * A null URL yields null. The current time is passed as the bundle timestamp.
	 */
	protected BundleDesc getBundleDesc(URL path) {
		if (path == null)
			return null;
		return new BundleDesc(path, this.bundleName, getVersion(),
				System.currentTimeMillis());
	}

	@Override
	public String toString() {
		return bundleName + "(" + version + ")";
	}

	/**
	 * Equality is by bundle name plus version only. State, instances and file are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;

		if (!(obj instanceof PluginBundle))
			return false;

		return ((PluginBundle) obj).getUniqueKey().equals(getUniqueKey());
	}

	@Override
	public int hashCode() {
		return getUniqueKey().hashCode();
	}

	/**
	 * Case-insensitive. An unknown name throws IllegalArgumentException from valueOf, and null
	 * returns null.
	 */
	public static PluginInstance parsePluginInstanceString(String str) {
		if (str == null) {
			return null;
		}

		return PluginInstance.valueOf(str.toLowerCase());
	}
	
	/**
	 * Any parse failure, including a null string, maps to Version.current instead of failing.
	 */
	private static Version parseVersionOrCurrent(String str) {
		try {
			return Version.parseVersion(str);
		} catch (Exception e) {
			/* unable to parse version */
			return Version.current; 
		}
	}

}
