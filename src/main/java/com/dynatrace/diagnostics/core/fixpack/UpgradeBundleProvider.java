/*
 * Chooses which bundles to send to a client during an upgrade. A client with no version or one
 * below 5.6.0 gets none. Otherwise the bundles for the update version are chosen, and
 * filterOlderBundles keeps only those the client lacks or holds in a lower version.
 */
package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.bootstrap.UpdateType;
import com.dynatrace.diagnostics.discovery.BundleDesc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.osgi.framework.Version;

class UpgradeBundleProvider extends ClientUpdateBundleProvider {

	private static final Logger logger = Logger.getLogger(UpgradeBundleProvider.class.getName());

	UpgradeBundleProvider(VersionedUpdateBundleProvider me, Version clientVersion, Version updateVersion,
			UpdateBundleState localBundleState) {
		super(me, clientVersion, updateVersion, localBundleState);
	}

	@Override
	List<BundleDesc> selectUpdateBundles(UpdateBundleState clientBundleState) {
		// Logs a warning and returns an empty list, so an incompatible client never gets bundles.
		if (isClientIncompatible()) {
			return Collections.emptyList();
		}

		return selectBundlesForVersion(clientBundleState, updateVersion);
	}

	@Override
	List<BundleDesc> filterOlderBundles(final List<BundleDesc> bundles, UpdateBundleState local) {
		// Indexed by symbolic name, keeping the lowest version the client holds for each name.
		Map<String, BundleDesc> clientLatestBundles = mapBundlesByName(local.getRemoteBundles());
		List<BundleDesc> result = new ArrayList<BundleDesc>(bundles.size());
		for (BundleDesc bundle : bundles) {
			BundleDesc other = clientLatestBundles.get(bundle.getSymbolicName());
			// A bundle name the client does not have is always included.
			if (other == null) {
				result.add(bundle);
			} else {
				// Keeps only strictly newer bundles. Example: the client holds foo 1.0 and 2.0, so
				// the map has foo 1.0. Local foo 1.5 is kept, foo 1.0 is dropped without a
				// message, and foo 0.9 is dropped with a warning.
				if (bundle.getVersion().compareTo(other.getVersion()) > 0) {
					result.add(bundle);
				} else if (bundle.getVersion().compareTo(other.getVersion()) < 0) {
					String msg = String.format(
							"The local available bundle '%s' is older (%s) than the oldest client bundle (%s)",
							bundle.getSymbolicName(), bundle.getVersion(), other.getVersion());
					logger.warning(msg);
				}
			}
		}
		return result;
	}

	private Map<String, BundleDesc> mapBundlesByName(Collection<BundleDesc> remoteBundles) {
		Map<String, BundleDesc> bundleMap = new HashMap<String, BundleDesc>();
		for (BundleDesc bundle : remoteBundles) {
			BundleDesc lowerVersionBundle = bundleMap.get(bundle.getSymbolicName());
			if (lowerVersionBundle == null) {
				bundleMap.put(bundle.getSymbolicName(), bundle);
			} else if (lowerVersionBundle.getVersion().compareTo(bundle.getVersion()) > 0) {
				bundleMap.put(bundle.getSymbolicName(), bundle);
			}
		}
		return bundleMap;
	}

	@Override
	UpdateType getUpdateType() {
		return UpdateType.UPGRADE;
	}

	@Override
	String getUpdateVersion() {
		return updateVersion.toString();
	}

	boolean isClientIncompatible() {
		// A null client version also counts as incompatible. The warning is logged on every call
		// that returns true.
		boolean result = clientVersion == null
				|| clientVersion.isVersionLess(com.dynatrace.diagnostics.util.modern.Version.version_5_6_0_release);
		if (result) {
			logger.warning(String
					.format("This Server is not compatible to the Client, because the Client has version '%s' - no updates are provided to the Client",
							clientVersion));
		}
		return result;
	}

}
