package com.dynatrace.diagnostics.sdk.autoupdate;

import org.osgi.framework.Version;

/**
 * Immutable description of one bundle line in a manifest: symbolic name, version, file name and
 * hash. The setters are private, so values are fixed at construction.
 */
public class ManifestEntry {
	private String bundleSymbolicName = null;
	private Version bundleVersion = null;
	private String bundleFileName = null;
	private String bundleHash = null;

	public ManifestEntry(String bundleSymbolicName, Version bundleVersion, String bundleFileName, String hash) {
		this.setBundleSymbolicName(bundleSymbolicName);
		this.setBundleVersion(bundleVersion);
		this.setBundleFileName(bundleFileName);
		this.setBundleHash(hash);
	}
	
	/** Convenience constructor parsing the bundle version from a string */
	public ManifestEntry(String bundleSymbolicName, String bundleVersionString, String bundleFileName, String hash) {
		// Version.parseVersion gives Version.emptyVersion for null or blank input and throws
		// IllegalArgumentException for a malformed string.
		this(bundleSymbolicName, Version.parseVersion(bundleVersionString), bundleFileName, hash);
	}

	/**
	 * Returns the bundleSymbolicName.
	 * @return the bundleSymbolicName.
	 */
	public String getBundleSymbolicName() {
		return this.bundleSymbolicName;
	}

	/**
	 * Sets the bundleSymbolicName.
	 * @param bundleSymbolicName the bundleSymbolicName to set.
	 */
	private void setBundleSymbolicName(String bundleSymbolicName) {
		this.bundleSymbolicName = bundleSymbolicName;
	}

	/**
	 * Returns the bundleVersion.
	 * @return the bundleVersion.
	 */
	public Version getBundleVersion() {
		return this.bundleVersion;
	}

	/**
	 * Sets the bundleVersion.
	 * @param bundleVersion the bundleVersion to set.
	 */
	private void setBundleVersion(Version bundleVersion) {
		this.bundleVersion = bundleVersion;
	}

	/**
	 * Returns the bundleFileName.
	 * @return the bundleFileName.
	 */
	public String getBundleFileName() {
		return this.bundleFileName;
	}

	/**
	 * Sets the bundleFileName.
	 * @param bundleFileName the bundleFileName to set.
	 */
	private void setBundleFileName(String bundleFileName) {
		this.bundleFileName = bundleFileName;
	}

	/**
	 * Returns the bundleHash.
	 * @return the bundleHash.
	 */
	public String getBundleHash() {
		return this.bundleHash;
	}

	/**
	 * Sets the bundleHash.
	 * @param bundleHash the bundleHash to set.
	 */
	private void setBundleHash(String bundleHash) {
		this.bundleHash = bundleHash;
	}

}
