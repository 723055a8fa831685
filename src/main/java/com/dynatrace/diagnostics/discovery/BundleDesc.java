/*
 * Value object describing a bundle: site URL, symbolic name, OSGi version (null becomes the empty
 * version), timestamp and an optional manifest map. Equality and hash use only the name and
 * version, so two descriptions of the same bundle from different sites or timestamps are equal and
 * collapse in sets. Static helpers build platform:/base/ URLs for known folders, with a fallback
 * handler where no platform handler is registered.
 */
package com.dynatrace.diagnostics.discovery;

import com.dynatrace.diagnostics.core.fixpack.UpdateFileProvider;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Map;

import org.osgi.framework.Constants;
import org.osgi.framework.Version;

/**
 * Describes a bundle by its site, symbolic name, version and timestamp; equal by name and version.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class BundleDesc implements UpdateFileProvider {

	private static final String PLATFORM_BASE = "platform:/base/";
	private static final String DT_PLUGINS = "dtplugins/";
	private static final String SDK_BUNDLE = "com.dynatrace.diagnostics.sdk";

	private final URL url;
	private final String symbolicName;
	private final Version version;
	private final long timestamp;
	private Map<String, String> manifestInfo;

	public BundleDesc(URL url, String symbolicName, Version version, long timestamp) {
		this.url = url;
		this.symbolicName = symbolicName;
		// Normalizing null lets equals, hashCode and compareTo use version without null checks.
		this.version = version == null ? Version.emptyVersion : version;
		this.timestamp = timestamp;
	}

	public BundleDesc(URL url, String symbolicName, com.dynatrace.diagnostics.util.modern.Version version, long timestamp) {
		// Converts the other Version type through its string form. The OSGi Version(String)
		// constructor throws IllegalArgumentException if that string does not parse.
		this(url, symbolicName, version == null ? null : new Version(version.toString()), timestamp);
	}

	public BundleDesc(URL url, String symbolicName, Version version) {
		// Without a timestamp, 0 is stored.
		this(url, symbolicName, version, 0L);
	}

	public URL getURL() {
		return url;
	}

	public String getSymbolicName() {
		return symbolicName;
	}

	public String getName() {
		return symbolicName;
	}

	public Version getVersion() {
		return version;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public Map<String, String> getManifestInfo() {
		return manifestInfo;
	}

	public void setManifestInfo(Map<String, String> manifestInfo) {
		this.manifestInfo = manifestInfo;
	}

	/**
	 * @return false for the SDK bundle and the OSGi system bundle
	 */
	public boolean isUserBundle() {
		// The name "org.eclipse.osgi" is excluded by its literal value in addition to the OSGi
		// system-bundle constant.
		return !SDK_BUNDLE.equals(symbolicName) && !Constants.SYSTEM_BUNDLE_SYMBOLICNAME.equals(symbolicName)
				&& !"org.eclipse.osgi".equals(symbolicName);
	}

	public boolean isVersionGreaterThan(Version other) {
		// A null other counts as lower. For example, 2.0.0 against 1.5.0 gives true, while equal
		// versions give false.
		return other == null || version.compareTo(other) > 0;
	}

	public static URL getSystemBundleURL() {
		return platformUrl("");
	}

	public static URL getPluginsURL() {
		return platformUrl("conf/");
	}

	public static URL getSensorsURL() {
		return platformUrl("conf/sensors/");
	}

	public static URL getDtPluginsURL() {
		return platformUrl(DT_PLUGINS);
	}

	/**
	 * @return true if the site path names the dtplugins folder
	 */
	public static boolean isDtPluginsPath(String site) {
		// Backslashes are turned into slashes so Windows paths match. For example,
		// "C:\dt\dtplugins\" gives true, but "dtplugins" without a trailing slash gives false.
		return site != null && site.replace('\\', '/').endsWith(DT_PLUGINS);
	}

	private static URL platformUrl(String path) {
		String spec = PLATFORM_BASE + path;
		try {
			// java.net.URL throws MalformedURLException when no handler is known for the protocol.
			return new URL(spec);
		} catch (MalformedURLException e) {
			// outside the platform no handler serves "platform:"; the URL then only names the site
			try {
				// Supplying a handler lets the URL be built; any attempt to open it fails with
				// IOException.
				return new URL(null, spec, new URLStreamHandler() {
					@Override
					protected URLConnection openConnection(URL u) throws IOException {
						throw new IOException("no handler for " + u);
					}
				});
			} catch (MalformedURLException e1) {
				// Wrapped as unchecked because the static getters declare no exception.
				throw new IllegalStateException(e1);
			}
		}
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals, so equal descriptions hash alike.
		return 31 * (symbolicName == null ? 0 : symbolicName.hashCode()) + version.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof BundleDesc)) {
			return false;
		}
		BundleDesc other = (BundleDesc) obj;
		return (symbolicName == null ? other.symbolicName == null : symbolicName.equals(other.symbolicName))
				&& version.equals(other.version);
	}

	@Override
	public String toString() {
		// For example, "my.bundle_1.2.3 (platform:/base/dtplugins/)".
		return symbolicName + '_' + version + " (" + url + ')';
	}
}
