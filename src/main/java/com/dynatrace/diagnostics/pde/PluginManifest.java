package com.dynatrace.diagnostics.pde;

import com.dynatrace.diagnostics.discovery.BundleDesc;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map.Entry;
import java.util.jar.Attributes;
import java.util.jar.Attributes.Name;
import java.util.jar.Manifest;

/**
 * OSGi Plugin manifest helper to simplify the load, save, get and set of plugin manifest
 * properties.
 */
public class PluginManifest {

	public static final String COM_DYNATRACE_DIAGNOSTICS_SDK = "com.dynatrace.diagnostics.sdk"; //$NON-NLS-1$

	public static final Name MANIFEST_VERSION = Name.MANIFEST_VERSION;
	public static final Name BUNDLE_MANIFEST_VERSION = new Name("Bundle-ManifestVersion"); //$NON-NLS-1$
	public static final Name BUNDLE_NAME = new Name("Bundle-Name"); //$NON-NLS-1$
	public static final Name BUNDLE_SYMBOLIC_NAME = new Name("Bundle-SymbolicName"); //$NON-NLS-1$
	public static final Name BUNDLE_VERSION = new Name("Bundle-Version"); //$NON-NLS-1$
	public static final Name BUNDLE_VENDOR = new Name("Bundle-Vendor"); //$NON-NLS-1$
	public static final Name REQUIRE_BUNDLE = new Name("Require-Bundle"); //$NON-NLS-1$
	public static final Name BUNDLE_CLASSPATH = new Name("Bundle-ClassPath"); //$NON-NLS-1$
	
	/** Mandatory default dependencies */
	private static final String[] REQUIRE_BUNDLE_DEFAULTS = new String[]{COM_DYNATRACE_DIAGNOSTICS_SDK};
	
	/** Classpath bin folder as default. */
	private static final String[] BUNDLE_CLASSPATH_DEFAULTS = new String[]{"."};
	
	/**
	 * Shared defaults; applyDefaults copies from here into each manifest.
	 */
	private static final Attributes DEFAULT_ATTRIBUTES = new Attributes();
	
	static {
		DEFAULT_ATTRIBUTES.put(MANIFEST_VERSION, "1.0");
		DEFAULT_ATTRIBUTES.put(BUNDLE_MANIFEST_VERSION, "2");
		DEFAULT_ATTRIBUTES.put(BUNDLE_NAME, PluginConstants.DEFAULT_PLUGINCONFIG_NAME);
		DEFAULT_ATTRIBUTES.put(BUNDLE_SYMBOLIC_NAME, PluginConstants.DEFAULT_PLUGINCONFIG_ID);
		DEFAULT_ATTRIBUTES.put(BUNDLE_VERSION, PluginConstants.DEFAULT_BUNDLE_VERSION);
		DEFAULT_ATTRIBUTES.put(BUNDLE_VENDOR, PluginConstants.DEFAULT_BUNDLE_VENDOR);
		// Joins the one-element array, so the result is just the SDK name.
		DEFAULT_ATTRIBUTES.put(REQUIRE_BUNDLE, join(REQUIRE_BUNDLE_DEFAULTS));
		DEFAULT_ATTRIBUTES.put(BUNDLE_CLASSPATH, join(BUNDLE_CLASSPATH_DEFAULTS));
	}
	
	private final Manifest manifest = new Manifest();

	public PluginManifest() {
		// apply default values
		applyDefaults(true);
	}

	/**
	 * Loads the manifest.
	 * 
	 * @param is is to load
	 * @throws IOException
	 */
	public void load(InputStream is) throws IOException {
		// Clears first so attributes from an earlier load do not carry over.
		manifest.clear();
		try {
			manifest.read(is);
		}finally {
			//Apply defaults for missing but mandatory values
			applyDefaults(false);
		}
	}
	
	/**
	 * Saves the manifest to the given output stream.
	 * 
	 * @param os output stream to save to
	 * @throws IOException
	 */
	public void save(OutputStream os) throws IOException {
		manifest.write(os);
	}
	
	/**
	 * Sets a new attribute to the manifest properties
	 * 
	 * @param attribute attribute to set
	 * @param value value to set
	 */
	public void set(Name attribute, String value) {
		if (attribute == null || value == null) {
			throw new IllegalArgumentException();
		}
		
		Attributes mainAttributes = manifest.getMainAttributes();
		
		// The symbolic name always gets the singleton directive, including when defaults are
		// applied; getSymbolicName strips it again.
		if (BUNDLE_SYMBOLIC_NAME.equals(attribute)) {
			// E.g. "com.a.b" is stored as "com.a.b;singleton:=true".
			value += ";singleton:=true"; //$NON-NLS-1$
		}
		
		mainAttributes.put(attribute, value);
	}

	/**
	 * Sets a new attribute to the manifest properties
	 * 
	 * @param attribute attribute to set
	 * @param value value to set
	 */
	public void set(Name attribute, String[] value) {
		set(attribute, join(value));
	}

	/**
	 * @param attribute to get
	 * @return the value or null if not found
	 */
	public String get(Name attribute) {
		return manifest.getMainAttributes().getValue(attribute);
	}
	
	/**
	 * @return the specific attribute from the manifest properties
	 */
	public String getSymbolicName() {
		String symbolicName = manifest.getMainAttributes().getValue(BUNDLE_SYMBOLIC_NAME);
		
		// Cuts at the last ';', so "a;x;y" gives "a;x".
		if (symbolicName != null && symbolicName.contains(";")) { //$NON-NLS-1$
			//cut of the already set extensions, i.e. singleton=true
			symbolicName = symbolicName.substring(0, symbolicName.lastIndexOf(';'));
		}
		
		return symbolicName;
	}

	/**
	 * Clear the Manifest attributes.
	 */
	public void clear() {
		// Only main attributes are cleared; nothing mandatory is restored until the next load or
		// applyDefaults.
		manifest.getMainAttributes().clear();
	}
	
	/**
	 * Apply mandatory default attributes to manifest.
	 * 
	 * @param override if <code>true</code> will override existing attributes, else only missing ones will be set.
	 */
	private void applyDefaults(boolean override) {
		Attributes attribs = manifest.getMainAttributes();
		for (Entry<Object, Object> entry : DEFAULT_ATTRIBUTES.entrySet()) {
			// With override false only missing keys are filled, so loaded values are kept.
			if (override || !attribs.containsKey(entry.getKey())) {
				set((Name)entry.getKey(), (String)entry.getValue());
			}
		}
	}
	
	/**
	 * @return the bundle version as {@link org.osgi.framework.Version} or the empty version if not set.
	 */
	public org.osgi.framework.Version getBundleVersion() {
		final String version = get(PluginManifest.BUNDLE_VERSION);
		if (version == null) {
			return org.osgi.framework.Version.emptyVersion;
		} else {
			// Fails if the text is not a valid OSGi version.
			return org.osgi.framework.Version.parseVersion(version);
		}
	}
	
	/**
	 * @return the required bundles for the enclosed plug-in
	 */
	public Collection<BundleDesc> getRequiredBundles() {
		final List<BundleDesc> bundles = new ArrayList<>();
		final String requireBundle = get(REQUIRE_BUNDLE);
		if (requireBundle != null) {
			// Names are trimmed, so "a, b" gives "b" as the second name.
			for(String symbolicName : split(requireBundle)) {
				//cut off any extras
				String[] parts = symbolicName.split(";", 2);
				// split always returns at least one element, so every entry adds a bundle.
				if (parts.length != 0) {
					bundles.add(new BundleDesc(BundleDesc.getPluginsURL(), parts[0].trim(), Version.current, 0L));
				} 
			}
		}
		return bundles;
	}
	
	/**
	 * Sets the bundles as required bundles for the enclosed plugin.
	 * 
	 * @param bundles
	 */
	public void setRequiredBundles(Collection<BundleDesc> bundles) {
		final List<String> symbolicNames = new ArrayList<>();
		for(BundleDesc bundle : bundles) {
			if (bundle.getSymbolicName() == null) {
				// Bundles without a symbolic name are left out of Require-Bundle.
				continue;
			}
			symbolicNames.add(bundle.getSymbolicName());
		}
		final String symbolicNameString = join(symbolicNames.toArray(new String[symbolicNames.size()]));
		
		// An empty result removes the attribute instead of writing an empty value.
		if (symbolicNameString.isEmpty()) {
			manifest.getMainAttributes().remove(REQUIRE_BUNDLE);
		} else {
			set(REQUIRE_BUNDLE, symbolicNameString);
		}
	}
	
	/**
	 * Joins the strings with a ','.
	 */
	private static String join(final String[] values) {
		final StringBuilder b = new StringBuilder();
		// Adds a comma between entries only, e.g. {"a","b"} gives "a,b" and {} gives "".
		for(int i = 0; i != values.length; ++i) {
			b.append(values[i]);
			if(i + 1 != values.length) {
				b.append(",");
			}
		}
		return b.toString();
	}
	
	/**
	 * Splits a string with a ',' that is not inside double quotes.
	 */
	private static String[] split(final String value) {
		// Blank input gives an empty array rather than one blank entry.
		return value.trim().isEmpty() ? new String[0] : value.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
	}
	
}
