/*
 * Mutable record of a bundle's install outcome: a fixed name, a version, arrays of missing and
 * resolved requirements, and an installed flag. The arrays are stored and returned as given, with
 * no copy, so callers and this object share them. toString gives the name and version plus the
 * install state.
 */
package com.dynatrace.diagnostics.discovery;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import org.osgi.framework.Version;

/**
 * Whether a bundle is installed, and which of its required bundles are missing or resolved.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class BundleInstallState {

	private final String name;
	private Version version;
	private BundleRequirement[] missingDependencies;
	private BundleRequirement[] resolvedDependencies;
	private boolean installed;

	public BundleInstallState(String name, Version version, BundleRequirement[] missingDependencies,
			BundleRequirement[] resolvedDependencies, boolean installed) {
		this.name = name;
		this.version = version;
		// Arrays are kept by reference; changing an element later changes this state too.
		this.missingDependencies = missingDependencies;
		this.resolvedDependencies = resolvedDependencies;
		this.installed = installed;
	}

	public String getName() {
		return name;
	}

	public Version getVersion() {
		return version;
	}

	public void setVersion(Version version) {
		this.version = version;
	}

	public BundleRequirement[] getMissingDependencies() {
		return missingDependencies;
	}

	public void setMissingDependencies(BundleRequirement[] missingDependencies) {
		this.missingDependencies = missingDependencies;
	}

	public BundleRequirement[] getResolvedDependencies() {
		return resolvedDependencies;
	}

	public void setResolvedDependencies(BundleRequirement[] resolvedDependencies) {
		this.resolvedDependencies = resolvedDependencies;
	}

	public boolean isInstalled() {
		return installed;
	}

	public void setInstalled(boolean installed) {
		this.installed = installed;
	}

	@Override
	public String toString() {
		// For example, "a.b_1.0.0 not installed"; a null version prints as "null".
		return name + '_' + version + (installed ? " installed" : " not installed");
	}
}
