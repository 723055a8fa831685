package com.dynatrace.diagnostics.core.plugins.infrastructure;

import com.dynatrace.diagnostics.core.plugins.infrastructure.PluginBundle.PluginInstance;
import com.dynatrace.diagnostics.discovery.BundleDesc;
import com.dynatrace.diagnostics.discovery.Discovery;
import com.dynatrace.diagnostics.sdk.security.CustomPermission;
import com.dynatrace.diagnostics.sdk.security.Permission;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;
import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import org.osgi.framework.BundleException;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public final class PluginDesc {

	private static Logger logger = Logger.getLogger(PluginDesc.class.getName());	

	private static final String inactivePatchDescription = "dt-descriptive-inactive-patch";
	
	public static final String DYNATRACE_EDITION_NAME_SURROGATE = "Dynatrace";

	public static enum PluginType {
		plugin, patch, resourcepack, languagepack
	};

	private final String pluginName;
	private final Version pluginVersion;
	private Version minRequiredProductVersion;
	private PluginType pluginType;
	private boolean hotPluggable = false;

	@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
	private String edition = "";
	
	@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")    // meta info file object should not be used by serialization
	private File metaInfoFile = null;

	private PluginDescription pluginDescription;

	// could contain different versions of the same plugin
	private EnumMap<PluginInstance, PluginInstanceDesc> instanceDescs = new EnumMap<PluginInstance, PluginInstanceDesc>(
			PluginInstance.class);

	@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
	private InstallationContent installerContent = null;
	
	@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
	private List<Locale> languagePackLocales;

	public PluginDesc(String name, Version version) {
		// The name is trimmed, so a null name throws NullPointerException here.
		pluginName = name.trim();
		pluginVersion = version;
	}

	public String getPluginName() {
		return pluginName;
	}

	public Version getPluginVersion() {
		return pluginVersion;
	}

	public void setPluginType(PluginType pluginType) {
		this.pluginType = pluginType;
	}

	public PluginType getPluginType() {
		return pluginType;
	}
	
	public void setMetaInfoFile(File file) {
		metaInfoFile = file;
	}

	public File getMetaInfoFile() {
		return metaInfoFile;
	}

	public void setHotPluggable(boolean hotPluggable) {
		this.hotPluggable = hotPluggable;
	}

	public boolean isHotPluggable() {
		return hotPluggable;
	}
	
	public void setLanguagePackLocales(List<Locale> languagePackLocales) {
		this.languagePackLocales = languagePackLocales;
	}
	
	public List<Locale> getLanguagePackLocales() {
		// Returns an empty list instead of null when no locales were set.
		if (languagePackLocales == null) {
			return Collections.emptyList();
		}
		return languagePackLocales;
	}

	public boolean isInactivePatch() {
		// A patch counts as inactive only when its description text equals the fixed marker that
		// markInactivePatch writes, so the two methods must keep using the same constant.
		return isPatch() && pluginDescription != null && inactivePatchDescription.equals(pluginDescription.getDescription());
	}

	public boolean isPlugin() {
		return pluginType == PluginType.plugin;
	}

	public boolean isPatch() {
		return pluginType == PluginType.patch;
	}

	public boolean isLanguagePack() {
		return pluginType == PluginType.languagepack;
	}

	public boolean isResourcePack() {
		return pluginType == PluginType.resourcepack;
	}

	public void setDescription(PluginDescription pluginDescription) {
		this.pluginDescription = pluginDescription;
	}

	public PluginDescription getPluginDescription() {
		return pluginDescription;
	}

	/**
	 * Plug-in's min. required product version.
	 * @param minRequiredProductVersion min. required product version
	 */
	public void setMinRequiredProductVersion(Version minRequiredProductVersion) {
		this.minRequiredProductVersion = minRequiredProductVersion;
	}

	public Version getMinRequiredProductVersion() {
		return minRequiredProductVersion;
	}
	
	/**
	 * Does the Plug-in support the specified product version?
	 */
	public boolean supportsVersion(Version productVersion) {
		if (productVersion == null) {
			return false;
		}
		// A null minimum product version is passed on to isVersionGreaterOrEqual as is; only a
		// null productVersion is answered here, always with false.
		return productVersion.isVersionGreaterOrEqual(minRequiredProductVersion);
	}

	/**
	 * Is the plugin complete - enough information to run?
	 */
	public boolean isValid() {
		return pluginName != null && pluginVersion != null && minRequiredProductVersion != null
			&& pluginType != null && pluginDescription != null;
	}

	public boolean verifyEdition(String expectedEdition, boolean doLog, String logMessageFormat) {
		// Only patches are checked against the edition, so any other plug-in type always passes.
		// The comparison ignores case, and expectedEdition must not be null.
		if (isPatch() && !expectedEdition.equalsIgnoreCase(getEdition())) {
			if (doLog && logMessageFormat != null) {
				// An empty edition is shown in the log as DYNATRACE_EDITION_NAME_SURROGATE, so the
				// warning never prints an empty name. This renaming only affects the message, not
				// the comparison above.
				if (expectedEdition.isEmpty()) {
					expectedEdition = DYNATRACE_EDITION_NAME_SURROGATE;
				}
				String pluginEdition = getEdition();
				if (pluginEdition.isEmpty()) {
					pluginEdition = DYNATRACE_EDITION_NAME_SURROGATE;
				}
				String message = TextUtils.merge(logMessageFormat, expectedEdition, pluginEdition);
				logger.warning(message);
			}
			return false;
		}
		return true;
	}
	
	public void setEdition(String edition) {
		// null values are ignored
		if (edition != null) {
			this.edition = edition;
		}
	}
	
	public String getEdition() {
		return edition;
	}
	
	public void setInstallerContent(InstallationContent installContent) {
		this.installerContent = installContent;
		// Fills in a missing installer content version from this plug-in's version, and leaves a
		// version that is already set alone.
		if (installContent != null && installContent.getVersion() == null)
		{
			installContent.setVersion(pluginVersion);
		}
	}
	
	public InstallationContent getInstallerContent() {
		return installerContent;
	}
	
	/**
	 * Set the PluginInstance that is associated with this bundle and add the
	 * bundle to the mapping of instances to bundles.
	 * 
	 * @param instance
	 *            the PluginInstance that is associated with this bundle
	 * @param bundle
	 *            bundle to be added
	 */
	public void addBundle(PluginInstance instance, PluginBundle bundle) {
		if (bundle == null) {
			return; // no bundle
		}
		// The instance is recorded on the bundle before the lookup, so the bundle knows its
		// instance even if a description for that instance already exists. A new instance
		// description takes its version from the first bundle added for that instance.
		bundle.addInstance(instance);
		PluginInstanceDesc desc = instanceDescs.get(instance);
		if (desc == null) {
			desc = new PluginInstanceDesc(instance, bundle.getVersion());
			instanceDescs.put(instance, desc);
		}
		desc.addBundle(bundle);
	}

	/**
	 * Remove all bundles that are associated with the specified PluginInstance.
	 * 
	 * @param instance
	 *            the instance for which the mapping is removed.
	 */
	public void removeBundles(PluginInstance instance) {
		if (instance != null) {
			instanceDescs.remove(instance);
		}
	}

	/**
	 * Add the bundle, associating it with all the PluginInstances that it
	 * supports. After calling this method, the bundle can be retrieved by
	 * calling getBundles(instance) for each supported instance.
	 * 
	 * @param bundle
	 *            bundle to be added
	 * @see #getBundles(PluginInstance)
	 */
	public void addBundle(PluginBundle bundle) {
		// Adds the same bundle object under every instance it reports, so getBundles() later has
		// to drop these duplicates.
		PluginInstance[] instances = bundle.getInstances();
		if (instances != null) {
			for (PluginInstance instance : instances) {
				addBundle(instance, bundle);
			}
		}
	}

	/**
	 * Get the list of bundles for the plug-in that are associated with the
	 * specified plug-in instance.
	 * 
	 * @param instance
	 *            the instance with which the bundles are associated
	 */
	public List<PluginBundle> getBundles(PluginInstance instance) {
		PluginInstanceDesc desc = instanceDescs.get(instance);
		if (desc == null) {
			return Collections.emptyList();
		} else {
			return desc.getBundles();
		}
	}

	/**
	 * Are there any bundles associated with the specified plug-in instance?
	 */
	public boolean hasBundles(PluginInstance instance) {
		PluginInstanceDesc desc = instanceDescs.get(instance);
		if (desc == null) {
			return false;
		} else {
			return desc.getBundles() != null && !desc.getBundles().isEmpty();
		}
	}

	/**
	 * Get the list of bundles for the plug-in. This combines all the bundles in
	 * all the PluginInstanceDesc's, but includes each bundle only once.
	 * 
	 */
	public List<PluginBundle> getBundles() {
		// The same bundle can sit under several instances, so a contains check keeps each bundle
		// once, in first-seen order. The check is a linear search, making the loop quadratic in
		// the number of bundles.
		List<PluginBundle> bundles = new ArrayList<PluginBundle>();
		for (PluginInstanceDesc desc : instanceDescs.values()) {
			for (PluginBundle bundle : desc.getBundles()) {
				if (!bundles.contains(bundle)) {
					bundles.add(bundle);
				}
			}
		}
		return bundles;
	}

	/**
	 * Return the instance descriptions for this plugin - one for each place
	 * where it's installed.
	 */
	public List<PluginInstanceDesc> getPluginInstances() {
		return new ArrayList<PluginInstanceDesc>(instanceDescs.values());
	}

	/**
	 * Add a plugin instance description to this plugin.
	 */
	public void addPluginInstance(PluginInstanceDesc desc) {
		if (desc != null) {
			instanceDescs.put(desc.getInstance(), desc);
		}
	}

	/**
	 * Does the bundle list for the specified plugin instance equal the
	 * specified list of bundles?
	 */
	public boolean equalsBundleList(PluginInstance instance, List<PluginBundle> bundles) {
		PluginInstanceDesc desc = instanceDescs.get(instance);
		if (desc == null) {
			// With no description for the instance, the list matches only when it is empty; a null
			// list throws NullPointerException.
			return bundles.size() == 0;
		} else {
			return desc.equalsBundleList(bundles);
		}
	}

	/**
	 * Do all the PluginInstanceDesc's in this PluginDesc have the same version,
	 * which is the same as the PluginDesc?
	 */
	public boolean instanceVersionsMatchPluginVersion() {
		// Stops at the first mismatch. A plug-in with no instances counts as matching.
		boolean versionsMatch = true;
		Iterator<PluginInstanceDesc> iter = instanceDescs.values().iterator();
		while (iter.hasNext() && versionsMatch) {
			PluginInstanceDesc desc = iter.next();
			versionsMatch = desc.getVersion().equals(pluginVersion);
		}
		return versionsMatch;
	}

	/**
	 * Indicate true, if all bundles could be installed or resolved for the specified PluginInstance.
	 * This method would return false, if not all bundles were installed successfully before.
	 */
	public boolean isInstallationValid(PluginInstance instance) {
		// A null instance always counts as a valid installation.
		if (instance == null) {
			return true;
		}
		for (PluginInstanceDesc desc : instanceDescs.values()) {
			for (PluginBundle bundle : desc.getBundles()) {
				// only bundles supporting the instance must be resolved
				if (!bundle.isResolved() && bundle.supportsInstance(instance)) {
					return false;
				}
			}
		}
		return true;
	}

	public boolean contains(PluginBundle bundle) {
		for (PluginInstanceDesc desc : instanceDescs.values()) {
			if (desc.getBundles().contains(bundle)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Build a list of the given bundles that are not contained in this
	 * plug-in.
	 * 
	 * @param bundleDescs bundles to check
	 * @return list of missing bundles
	 */
	public List<PluginBundle> getMissingBundles(List<PluginBundle> bundleDescs) {
		// Works on a copy, so the caller's list is left unchanged while found bundles are removed
		// from the result.
		List<PluginBundle> rest = new ArrayList<PluginBundle>(bundleDescs);
		Iterator<PluginBundle> bundleDescIter = rest.iterator();
		while (bundleDescIter.hasNext()) {
			PluginBundle bundle = bundleDescIter.next();
			if (this.contains(bundle)) {
				bundleDescIter.remove();
			}
		}
		return rest;
	}

	/**
	 * Find a bundle desc by name. This searches for a bundle with the same name
	 * in all the PluginInstanceDesc's.
	 * 
	 * @param bundleDescName
	 *            name of the bundle
	 * @return the existing bundle desc, NULL otherwise
	 */
	public PluginBundle findBundle(String bundleDescName) {
		for (PluginInstanceDesc desc : instanceDescs.values()) {
			for (PluginBundle bundle : desc.getBundles()) {
				if (bundle.getBundleName().equals(bundleDescName)) {
					return bundle;
				}
			}
		}
		return null;
	}

	/**
	 * Find a bundle desc by equal object in all the PluginInstanceDesc's.
	 * 
	 * @param bundleDesc bundle to look for
	 * @return the existing bundle desc, NULL otherwise
	 */
	public PluginBundle findBundle(PluginBundle bundleDesc) {
		for (PluginInstanceDesc desc : instanceDescs.values()) {
			for (PluginBundle bundle : desc.getBundles()) {
				if (bundle.equals(bundleDesc)) {
					return bundle;
				}
			}
		}
		return null;
	}

	/**
	 * Find the Bundle Description bundles defined in the package.
	 */
	public Collection<PluginBundle> getDescriptiveBundles() {
		Collection<PluginBundle> bundles = new ArrayList<PluginBundle>();
		for (PluginInstanceDesc desc : instanceDescs.values()) {
			for (PluginBundle bundle : desc.getBundles()) {
				if (bundle.containsBundleDescription() && !bundles.contains(bundle)) {
					bundles.add(bundle);
				}
			}
		}
		return bundles;
	}

	/**
	 * Set the bundle files relative to the specified new installation directory.
	 */
	public void updateBundleFiles(File newBundleDir) throws IOException {
		for (PluginInstanceDesc desc : instanceDescs.values()) {
			for (PluginBundle bundle : desc.getBundles()) {
				File origBundleFile = bundle.getBundleFile();
				// Stops with an IOException at the first bundle without a file, and bundles
				// handled before it keep their new file already set. Only the file name is kept,
				// so any subdirectory in the old path is flattened into newBundleDir.
				if (origBundleFile == null) {
					throw new IOException("No bundle file found for bundle " + bundle);
				}
				File newBundleFile = new File(newBundleDir.getAbsolutePath(), origBundleFile.getName());
				bundle.setBundleFile(newBundleFile);
			}
		}
	}

	/**
	 * Perform a bundle installation.
	 * 
	 * @param srcRootDir
	 *            source dir where the new plugin has been installed
	 * @param installInstance
	 *            instance to be installed
	 */
	public void doOSGiInstall(String srcRootDir, PluginInstance installInstance) throws BundleException, IOException {
		// Must be checked before the file fix-up and the target choice below, both of which depend
		// on the instance.
		if (installInstance == null) {
			throw new BundleException("instance must not be null");
		}
		// Set up bundle files to new copied bundles
		new BundleValidator().fixupBundleFileInformation(new File(srcRootDir), this, installInstance);

		List<PluginBundle> bundles = getBundles();
		// The bundles are installed either into dt-plugins or into the system bundle container
		URL targetBundleContainerUrl = BundleDesc.getDtPluginsURL();

		// For patching the server or collector the bundles are installed into the system bundle container
		if (isPatch() && (installInstance == PluginInstance.server || installInstance == PluginInstance.collector)) {
			targetBundleContainerUrl = BundleDesc.getSystemBundleURL();
		}
		
		for (PluginBundle bundle : bundles) {
			// Installs each distinct bundle at most once, and only the bundles that support the
			// target instance.
			if (bundle.supportsInstance(installInstance)) {
				BundleDesc desc = bundle.getBundleDesc(targetBundleContainerUrl);
				Discovery.instance().installBundle(desc, bundle.getBundleFile());
			}
}
	}

	/** 
	 * Creates or retrieves a permission object for this plugin.
	 */
	public Permission getOrCreatePermission() {
		// The permission key is derived from the plug-in name alone, so all versions of one
		// plug-in share a single permission.
		String description = TextUtils.merge(Permission.PERMISSION_PLUGIN_DESC_PATTERN, pluginName);
		String key = TextUtils.merge("{0}:{1}", "com.dynatrace.diagnostics.PluginDescription", pluginName);
		return CustomPermission.instance().addCustomPermission(key, description);
	}

	@Override
	public String toString() {
		return pluginName + "(" + pluginVersion + ")";
	}
	
	/**
	 * Returns the Plugin name with concatenated version, e.g. PluginName_1.0.0
	 */
	public String getVersionedPluginName() {
		return pluginName + "_" + pluginVersion;
	}

	/**
	 * Returns the plugin version if the provided name contains the pluginName and the version, separated by '_'
	 * Returns null otherwise.
	 */
	public static Version parseVersionedPluginName(String versionedPluginName) {
		if (versionedPluginName == null) {
			return null;
		}
		// Splits on every underscore and takes the last piece: "MyPlugin_1.0.0" gives 1.0.0, and
		// a plugin name that itself contains "_" still yields the version. A name without "_" gives
		// a single part and therefore null.
		String[] parts = versionedPluginName.split("_");
		if (parts != null && parts.length > 1) {
			return Version.parseVersion(parts[parts.length - 1]);
		}
		return null;
	}
	
	public boolean weakEquals(PluginDesc p) {
		// Compares names only, so two versions of the same plug-in count as weakly equal, unlike
		// equals, which also compares the version. Throws NullPointerException when p is null and
		// not identical to this.
		return this == p || pluginName.equals(p.pluginName);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PluginDesc other = (PluginDesc) obj;
		if (pluginName == null) {
			if (other.pluginName != null)
				return false;
		} else if (!pluginName.equals(other.pluginName))
			return false;
		if (pluginVersion == null) {
			if (other.pluginVersion != null)
				return false;
		} else if (!pluginVersion.equals(other.pluginVersion))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((pluginName == null) ? 0 : pluginName.hashCode());
		result = prime * result + ((pluginVersion == null) ? 0 : pluginVersion.hashCode());
		return result;
	}
	
	/**
	 * Create a plug-in key to uniquely identify a plug-in in the list of
	 * plug-ins.
	 */
	public static String createPluginKey(PluginBundle bundle) {
		// The key is name and version joined by a comma, for example "MyPlugin,1.0.0", so two
		// versions of one plug-in get different keys.
		return bundle.getPluginName() + "," + bundle.getVersion();
	}
	
	/**
	 * Convert a {@link String} to a {@link PluginType}.
	 */
	public static PluginType parseTypeString(String value)
			throws PluginFormatException {
		if (value == null) {
			throw new IllegalArgumentException();
		}
		// valueOf is case-sensitive, so the input is lower-cased to match the lower-case
		// constants; "Patch" and "PATCH" both give patch. An unknown name makes valueOf throw
		// IllegalArgumentException, which is reported as a PluginFormatException.
		PluginType pluginType;
		try {
			pluginType = PluginType.valueOf(value.toLowerCase());
		} catch (IllegalArgumentException e) {
			pluginType = null;
		}
		if (pluginType == null) {
			throw new PluginFormatException("Plugin-Type " + value
					+ " is unknown");
		}
		return pluginType;
	}
	
	/**
	 * Convert a version object to a version object that conforms to the OSGi
	 * specification.
	 * @param version Version extracted from the bundle
	 * @return Corresponding OSGi version
	 */
	public static org.osgi.framework.Version convertVersion(Version version) {
		return new org.osgi.framework.Version(version.toString());
	}
	
	public static String getBundleListString(List<PluginBundle> bundles) {
		StringBuilder bundleList = new StringBuilder();
		for (PluginBundle bundle : bundles) {
			if (bundleList.length() > 0) {
				bundleList.append(", ");
			}
			bundleList.append(bundle.getBundleName());
		}
		return bundleList.toString();
	}
	
	/**
	 * Has no effect on plug-ins that are not patches. When a patch has no description yet, one is
	 * created with an empty license file, so isInactivePatch can then find the marker.
	 */
	public void markInactivePatch() {
		if (isPatch()) {
			if (pluginDescription == null) {
				pluginDescription = new PluginDescription();
				pluginDescription.setLicenseFile(new File(""));
			}
			pluginDescription.setDescription(inactivePatchDescription);
		}
	}
}
