package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.bootstrap.FixpackCenter;
import com.dynatrace.diagnostics.discovery.BundleDesc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * UpdateBundleProvider for collectors.
 */
public class CollectorUpdateBundleProvider implements VersionedUpdateBundleProvider {

	private final FixpackCenter fixpackCenter;
	private UpdateBundleState bundleState;
	private Collection<String> remoteBundleNames;

	/**
	 * @param bundleState consists of all inspected local and remote bundles
	 * @param fixpackCenter the fixpack center
	 */
	public CollectorUpdateBundleProvider(UpdateBundleState bundleState, FixpackCenter fixpackCenter) {
		this.bundleState = bundleState;
		this.fixpackCenter = fixpackCenter;

		// Names are taken once here; later changes to the remote bundles of bundleState are not
		// seen.
		remoteBundleNames = toSymbolicNames(bundleState.getRemoteBundles());
	}

	// We only need bundle symbolic names to determine which of the local bundles are also present remotely
	private static Collection<String> toSymbolicNames(Collection<BundleDesc> bundles) {
		Set<String> result = new HashSet<String>(bundles.size());
		for (BundleDesc bundle : bundles) {
			result.add(bundle.getSymbolicName());
		}
		return result;
	}


	/**
	 * @param versionAdapter not used
	 * @return the local core bundles which are present remotely and are not fixpack bundles
	 */
	@Override
	public Iterable<BundleDesc> getAllBundlesForVersion(VersionAdapter versionAdapter) {
		List<BundleDesc> updateBundles = new ArrayList<BundleDesc>();

		for (BundleDesc localBundle: bundleState.getLocalBundles()) {
			// select the bundle into the update set iff
			if (
				// its symbolic name is present among the remote bundles
				remoteBundleNames.contains(localBundle.getSymbolicName())
				// it is not a fixpack bundle
				&& !fixpackCenter.isFixpackBundle(localBundle.getSymbolicName(), localBundle.getVersion().toString())
				// and it is a core bundle
				&& fixpackCenter.getBundleService().isCoreBundle(localBundle.getSymbolicName())) {
				updateBundles.add(localBundle);
			}
		}
		return updateBundles;
	}
}
