/*
 * Chooses the client bundle set for one fixpack version. getBundleDescs first looks up bundles for
 * the fixpack version; when none exist it logs a warning and falls back to the installed version's
 * bundles, otherwise it filters the fixpack bundles by the given state and removes the bootstrap
 * hook bundle. matchesVersion and getVersionString use the same adapter built from the
 * constructor's version.
 */
package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.bootstrap.UpdateType;
import com.dynatrace.diagnostics.discovery.BundleDesc;

import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

import org.osgi.framework.Version;

class ClientFixpackUpdateBundleProvider extends ClientUpdateBundleProvider {

	private static final Logger LOGGER = Logger.getLogger(ClientFixpackUpdateBundleProvider.class.getName());

	private final VersionAdapter versionAdapter;


	ClientFixpackUpdateBundleProvider(VersionedUpdateBundleProvider updateBundleProvider, Version version,
			Version installedVersion, Version latestVersion, UpdateBundleState state) {
		super(updateBundleProvider, installedVersion, latestVersion, state);
		// Wrapped once so lookup, matching and the version string all use one representation.
		this.versionAdapter = VersionAdapter.adaptVersion(version);
	}

	@Override
	List<BundleDesc> getBundleDescs(UpdateBundleState state) {
		// first of all, try to get all bundles of the current fix-pack version
		List<BundleDesc> bundleDescs = findBundlesForVersion(versionAdapter);

		if (bundleDescs.isEmpty()) {
			// no bundles found for the fix-pack, use the bundles of the installed version
			LOGGER.warning(String.format(
					"Did not find update bundles for fixpack '%s', using bundles of installed version '%s' to determine update bundle set for Client",
					versionAdapter, installedVersion));

			// This fallback path does not remove the hook bundle.
			return getInstalledBundles(state, installedVersion);
		}

		return excludeBootstrapHook(filterBundles(bundleDescs, state));
	}


	private List<BundleDesc> excludeBootstrapHook(List<BundleDesc> bundles) {
		// Mutates the filtered list in place, so that list must be modifiable.
		removeHookBundle(bundles);
		return bundles;
	}

	private void removeHookBundle(Collection<BundleDesc> bundleDescs) {
		BundleDesc hookBundle = findHookBundle(bundleDescs);
		// Only the first bundle carrying the hook symbolic name is targeted.
		bundleDescs.remove(hookBundle);
	}

	private BundleDesc findHookBundle(Iterable<BundleDesc> bundles) {
		for (BundleDesc bundle : bundles) {
			if ("com.dynatrace.diagnostics.bootstrap.hook".equals(bundle.getSymbolicName())) {
				return bundle;
			}
		}
		return null;
	}


	@Override
	boolean matchesVersion(Version version) {
		// Exact equality, so any differing version component, qualifier included, fails the match.
		return version.equals(versionAdapter.toOsgiVersion());
	}


	@Override
	UpdateType getUpdateType() {
		return UpdateType.FIXPACK;
	}

	@Override
	String getVersionString() {
		return versionAdapter.toString();
	}

}
