package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.bootstrap.FixpackInfo;
import com.dynatrace.diagnostics.bootstrap.LocalFixpackInfo;
import com.dynatrace.diagnostics.discovery.BundleDesc;
import com.dynatrace.diagnostics.util.modern.Version;
import com.google.common.base.Optional;

import java.util.Collection;

/**
 * The bundles and fixpacks on this installation (local) and on the one being updated (remote), compared to find
 * what the remote one needs.
 */
public class UpdateBundleState {

	/**
	 * The collections are kept as passed, not copied, so later changes by the caller show through.
	 */
	private final Collection<BundleDesc> localBundles;
	private final Collection<BundleDesc> remoteBundles;
	private final Iterable<LocalFixpackInfo> localFixpacks;
	private final Iterable<FixpackInfo> remoteFixpacks;
	private final Optional<Version> originallyInstalledVersion;

	public UpdateBundleState(Collection<BundleDesc> localBundles, Collection<BundleDesc> remoteBundles, Iterable<LocalFixpackInfo> localFixpacks,
			Iterable<FixpackInfo> remoteFixpacks, Optional<Version> originallyInstalledVersion) {
		this.localBundles = localBundles;
		this.remoteBundles = remoteBundles;
		this.localFixpacks = localFixpacks;
		this.remoteFixpacks = remoteFixpacks;
		this.originallyInstalledVersion = originallyInstalledVersion;
	}

	public Collection<BundleDesc> getLocalBundles() {
		return localBundles;
	}

	/**
	 * filterOlderBundles walks this collection for every candidate bundle, so it must not be null
	 * when bundles are selected.
	 */
	public Collection<BundleDesc> getRemoteBundles() {
		return remoteBundles;
	}

	public Iterable<LocalFixpackInfo> getLocalFixpacks() {
		return localFixpacks;
	}

	public Iterable<FixpackInfo> getRemoteFixpacks() {
		return remoteFixpacks;
	}

	/**
	 * @return the version the remote installation had before any fixpack, if known
	 */
	public Optional<Version> getOriginallyInstalledVersion() {
		return originallyInstalledVersion;
	}
}
