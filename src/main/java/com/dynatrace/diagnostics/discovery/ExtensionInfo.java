/*
 * Describes one extension by its id, extension point id, name, contributing bundle and timestamp.
 * Configs, classes, contributor version and vendor are not stored; each call looks them up through
 * the resolver with the extension id. Equality and hash rest on the extension id alone.
 */
package com.dynatrace.diagnostics.discovery;

import org.jdom2.Element;

/**
 * Describes one contributed extension; configs, classes and versions are fetched through the resolver by extension id.
 */
public class ExtensionInfo {

	private final String extensionId;
	private final String extensionPointId;
	private final String extensionName;
	/**
	 * Every lookup below goes to the resolver, so results reflect its state at the time of the
	 * call.
	 */
	private final ExtensionResolver resolver;
	private final String bundleName;
	private final long timestamp;

	public ExtensionInfo(String extensionId, String extensionPointId, String extensionName, ExtensionResolver resolver,
			String bundleName, long timestamp) {
		this.extensionId = extensionId;
		this.extensionPointId = extensionPointId;
		this.extensionName = extensionName;
		this.resolver = resolver;
		this.bundleName = bundleName;
		this.timestamp = timestamp;
	}

	public String getExtensionId() {
		return extensionId;
	}

	public String getExtensionPointId() {
		return extensionPointId;
	}

	public String getExtensionName() {
		return extensionName;
	}

	public String getBundleName() {
		return bundleName;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public Element[] getConfigs() {
		return resolver.getConfigs(extensionId);
	}

	/**
	 * The type T is chosen by the caller and not checked here.
	 */
	public <T> Class<T> loadClass(String className) throws ClassNotFoundException {
		return resolver.loadClass(extensionId, className);
	}

	public String getContributorVersionString() {
		return resolver.getContributorVersion(extensionId);
	}

	public String getVendor() {
		return resolver.getVendor(extensionId);
	}

	@Override
	public int hashCode() {
		// Consistent with equals; a null id hashes to 0 and equals another null id.
		return extensionId == null ? 0 : extensionId.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ExtensionInfo)) {
			return false;
		}
		String other = ((ExtensionInfo) obj).extensionId;
		return extensionId == null ? other == null : extensionId.equals(other);
	}

	@Override
	public String toString() {
		// For example, "ext.id (point.id, bundle.name)".
		return extensionId + " (" + extensionPointId + ", " + bundleName + ")";
	}
}
