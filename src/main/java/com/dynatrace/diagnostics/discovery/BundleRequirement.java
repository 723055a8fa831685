/*
 * Mutable holder for a required bundle's name and the range of its versions that satisfy the
 * requirement. The SerializedBy annotation names the factory class responsible for serializing it.
 */
package com.dynatrace.diagnostics.discovery;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import org.eclipse.osgi.service.resolver.VersionRange;

/**
 * Defines bundle dependencies.
 * 
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class BundleRequirement {
	
	private String name;
	private VersionRange versionRange;

	public BundleRequirement(String name, VersionRange versionRange) {
		super();
		this.name = name;
		this.versionRange = versionRange;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setVersionRange(VersionRange versionRange) {
		this.versionRange = versionRange;
	}

	public VersionRange getVersionRange() {
		return this.versionRange;
	}

}
