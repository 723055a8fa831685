package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.bootstrap.UpdateType;
import com.dynatrace.diagnostics.discovery.BundleDesc;
import org.osgi.framework.Version;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the bundles of an update that another installation lacks: those of the update version that are newer than
 * the ones it has.
 */
abstract class ClientUpdateBundleProvider {

	private final VersionedUpdateBundleProvider updateBundleProvider;

	private final UpdateBundleState bundleState;

	/** The version the other installation runs. */
	final Version installedVersion;

	/** The version {@link #installedVersion} as a product version. */
	final VersionAdapter clientVersion;

	/** The version the other installation is updated to. */
	final Version updateVersion;

	/** The version {@link #updateVersion} as a product version. */
	final VersionAdapter targetVersion;

	ClientUpdateBundleProvider(VersionedUpdateBundleProvider updateBundleProvider, Version installedVersion, Version updateVersion,
			UpdateBundleState bundleState) {
		this.updateBundleProvider = updateBundleProvider;
		this.installedVersion = installedVersion;
		// A null installed version leaves the adapted version null instead of failing here.
		this.clientVersion = installedVersion == null ? null : VersionAdapter.adaptVersion(installedVersion);
		this.updateVersion = updateVersion;
		this.targetVersion = updateVersion == null ? null : VersionAdapter.adaptVersion(updateVersion);
		this.bundleState = bundleState;
	}

	abstract UpdateType getUpdateType();

	/**
	 * @return the bundles the other installation needs, or null when it needs none
	 */
	public InstallationChangeCommand createInstallationChangeCommand() {
		List<BundleDesc> bundles = selectUpdateBundles(bundleState);
		// Returns null instead of an empty command when the other installation already has every
		// bundle.
		if (bundles.isEmpty()) {
			return null;
		}
		return InstallationChangeCommands.createInstallCommand(getUpdateType(), getVersionString(), bundles);
	}

	List<BundleDesc> getRemoteCoreBundles() {
		return selectUpdateBundles(bundleState);
	}

	List<BundleDesc> selectUpdateBundles(UpdateBundleState state) {
		return getBundleDescs(state);
	}

	List<BundleDesc> getBundleDescs(UpdateBundleState state) {
		return selectBundlesForVersion(state, updateVersion);
	}

	List<BundleDesc> selectBundlesForVersion(UpdateBundleState state, Version version) {
		return filterBundles(findBundlesForVersion(VersionAdapter.adaptVersion(version)), state);
	}

	/**
	 * Applies the same selection and filter as for the update version, but to the given version.
	 */
	List<BundleDesc> getInstalledBundles(UpdateBundleState state, Version version) {
		return selectBundlesForVersion(state, version);
	}

	List<BundleDesc> findBundlesForVersion(VersionAdapter version) {
		List<BundleDesc> bundles = new ArrayList<>();
		Iterable<BundleDesc> all = updateBundleProvider.getAllBundlesForVersion(version);
		// A null answer from the provider counts as no bundles.
		if (all != null) {
			for (BundleDesc bundle : all) {
				bundles.add(bundle);
			}
		}
		return bundles;
	}

	List<BundleDesc> filterBundles(List<BundleDesc> bundles, UpdateBundleState state) {
		return filterOlderBundles(bundles, state);
	}

	/**
	 * @return the bundles that the other installation does not have in this or a newer version
	 */
	List<BundleDesc> filterOlderBundles(List<BundleDesc> bundles, UpdateBundleState state) {
		List<BundleDesc> result = new ArrayList<>(bundles.size());
		for (BundleDesc bundle : bundles) {
			boolean present = false;
			for (BundleDesc remote : state.getRemoteBundles()) {
				// A bundle counts as present when the remote side has the same symbolic name in an
				// equal or newer version; for example, remote 7.2.1 covers 7.2.0 but not 7.2.3.
				present |= remote.getSymbolicName().equals(bundle.getSymbolicName()) && remote.getVersion().compareTo(bundle.getVersion()) >= 0;
			}
			if (!present) {
				result.add(bundle);
			}
		}
		return result;
	}

	boolean matchesVersion(Version version) {
		// This is an exact match, not a version range.
		return version.equals(updateVersion);
	}

	String getVersionString() {
		return getUpdateVersion();
	}

	String getUpdateVersion() {
		return updateVersion.toString();
	}
}
