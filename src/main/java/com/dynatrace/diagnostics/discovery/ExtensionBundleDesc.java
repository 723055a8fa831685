/*
 * Bundle description that also records the ids of the extensions the bundle contributes. The id
 * set is created lazily on the first add, so getExtensionIds returns null until addExtensionId or
 * setExtensions has run. Both methods add into that one set, so ids accumulate across calls and
 * duplicates collapse.
 */
package com.dynatrace.diagnostics.discovery;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import org.osgi.framework.Version;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class ExtensionBundleDesc extends BundleDesc {
	private Set<String> extensionIds;

	/**
	 * Copies URL, name, version, timestamp and manifest info from an existing description;
	 * extension ids start out unset rather than copied.
	 */
	public ExtensionBundleDesc(BundleDesc bundleDesc) {
		super(bundleDesc.getURL(), bundleDesc.getName(), bundleDesc.getVersion(), bundleDesc.getTimestamp());
		setManifestInfo(bundleDesc.getManifestInfo());
	}

	public ExtensionBundleDesc(URL url, String name, Version version, long modifiedTime) {
		super(url, name, version, modifiedTime);
	}

	public ExtensionBundleDesc(URL url, String name, com.dynatrace.diagnostics.util.modern.Version version, long modifiedTime) {
		super(url, name, version, modifiedTime);
	}

	public Set<String> getExtensionIds() {
		return extensionIds;
	}

	public void addExtensionId(String extensionId) {
		if (this.extensionIds == null) {
			this.extensionIds = new HashSet<String>();
		}
		this.extensionIds.add(extensionId);
	}

	public void setExtensions(Set<String> extensions) {
		// Merges into any existing ids rather than replacing them.
		if (this.extensionIds == null) {
			this.extensionIds = new HashSet<>();
		}
		// The set itself must not be null, since the loop iterates it directly; only null entries
		// inside it are skipped.
		for (String extensionId : extensions) {
			if (extensionId != null) {
				this.extensionIds.add(extensionId);
			}
		}
	}
}
