/*
 * Describes one bundle of an update, identified by symbolic name and OSGi version; these two alone
 * decide equality and the hash. The checksum, file, resource type and targets can change without
 * affecting identity. A new bundle counts as a core bundle meant for every installation target
 * until setResourceType or setTargets narrow it.
 */
package com.dynatrace.diagnostics.bootstrap;

import org.osgi.framework.Version;

import java.io.File;
import java.util.EnumSet;
import java.util.Objects;
import java.util.Set;

/**
 * A bundle that an update installs: its name, version and checksum, and where it lies once the update is installed.
 */
public class UpdateBundle {

	private final String symbolicName;
	private final Version version;
	private String checksum;
	private File file;
	private FixpackResourceType resourceType = FixpackResourceType.CORE_BUNDLE;
	/**
	 * Starts with every target; setTargets copies into this same set instead of keeping the
	 * caller's set.
	 */
	private final Set<FixpackBundleTarget> targets = EnumSet.allOf(FixpackBundleTarget.class);

	public UpdateBundle(String symbolicName, Version version) {
		this.symbolicName = symbolicName;
		this.version = version;
	}

	public String getSymbolicName() {
		return symbolicName;
	}

	public Version getVersion() {
		return version;
	}

	public String getChecksum() {
		return checksum;
	}

	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public FixpackResourceType getResourceType() {
		return resourceType;
	}

	public void setResourceType(FixpackResourceType resourceType) {
		this.resourceType = resourceType;
	}

	public boolean hasTarget(FixpackBundleTarget target) {
		return targets.contains(target);
	}

	/**
	 * Limits the installations the bundle is meant for.
	 */
	public void setTargets(Set<FixpackBundleTarget> targets) {
		this.targets.clear();
		// An empty set makes hasTarget false for every target.
		this.targets.addAll(targets);
	}

	@Override
	public boolean equals(Object obj) {
		// Requires the exact same class, so an UpdateBundle never equals an AgentResBundle with
		// the same name and version. It also keeps the cast in AgentResBundle.equals from failing.
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		UpdateBundle other = (UpdateBundle) obj;
		return Objects.equals(symbolicName, other.symbolicName) && Objects.equals(version, other.version);
	}

	@Override
	public int hashCode() {
		return Objects.hash(symbolicName, version);
	}

	@Override
	public String toString() {
		return symbolicName + "_" + version; //$NON-NLS-1$
	}
}
