/*
 * Chooses the Client update bundles when a fixpack is active. collectUpdateBundles asks the sync
 * cache for the bundles of fixpackVersion. If there are none, it falls back to the inherited
 * selection for installedVersion. Otherwise it keeps the fixpack bundles that are new or newer
 * than the known bundles. It then swaps any bootstrap hook bundle for a synthetic marker bundle
 * that carries fixpackVersion.
 */
package com.dynatrace.diagnostics.discovery;

import com.dynatrace.diagnostics.sdk.autoupdate.ClientServerSyncCache;
import com.dynatrace.diagnostics.sdk.autoupdate.platform.ClientPlatform;
import com.dynatrace.diagnostics.sdk.logging.DebugFlagAwareLogger;
import com.dynatrace.diagnostics.sdk.logging.DebugFlagAwareLoggerBuilder;
import com.dynatrace.diagnostics.util.modern.DebugFlagUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;

import org.osgi.framework.Version;

class ClientFixpackUpdateBundleProvider extends ClientUpdateBundleProvider {

	/**
	 * Debug output is enabled when either of the two flags is set; the flags are read once, when
	 * the class loads.
	 */
	private static DebugFlagAwareLogger LOGGER = DebugFlagAwareLoggerBuilder.builder(ClientFixpackUpdateBundleProvider.class)
		.logDebugIfAnyDebugFlagIsActive(
			DebugFlagUtils.getBooleanFlag("com.dynatrace.diagnostics.debugFixpackInstallation", false),
			DebugFlagUtils.getBooleanFlag("com.dynatrace.diagnostics.debugClientUpdate", false));

	private static final String FIXPACK_URL = "http://fixpack";

	private final Version fixpackVersion;

	ClientFixpackUpdateBundleProvider(ClientServerSyncCache syncCache, ClientPlatform platform,
		Version fixpackVersion, Version serverVersion, Version installedVersion, Collection<BundleDesc> bundles) {
		super(syncCache, platform, serverVersion, installedVersion, bundles);
		this.fixpackVersion = fixpackVersion;
	}

	@Override
	List<BundleDesc> collectUpdateBundles(Collection<BundleDesc> bundles) {
		Iterable<BundleDesc> fixpackBundles = fetchBundles(fixpackVersion);
		// An empty iterable counts as no fixpack, so the fallback result never gets a marker
		// bundle.
		if (fixpackBundles == null || !fixpackBundles.iterator().hasNext()) {
			LOGGER.debugLogFormat(Level.INFO,
				"Did not find update bundles for fixpack '%s', using bundles of installed version '%s' to determine update bundle set for Client",
				new Object[] { fixpackVersion, installedVersion });
			return selectBundlesForVersion(bundles, installedVersion);
		}
		// Fixpack 7.0.1 against server 7.0.0 forces every fixpack bundle into the result. An equal
		// or older fixpack keeps only bundles that are unknown or newer than the latest known
		// version of that name.
		return normalizeBundles(filterNewerBundles(fixpackBundles, bundles, isFixpackNewerThanServer()));
	}

	private boolean isFixpackNewerThanServer() {
		return fixpackVersion.compareTo(serverVersion) > 0;
	}

	private List<BundleDesc> normalizeBundles(List<BundleDesc> bundles) {
		// filterNewerBundles returns a fresh ArrayList, so removing and appending here works on
		// it.
		removeMarkerBundle(bundles);
		addFixpackMarker(bundles);
		return bundles;
	}

	private void addFixpackMarker(Collection<BundleDesc> bundles) {
		// An empty selection stays empty, so no update is triggered by the marker alone.
		if (bundles.isEmpty()) {
			return;
		}
		bundles.add(createMarkerBundle(fixpackVersion));
	}

	static BundleDesc createMarkerBundle(Version version) {
		try {
			// The constant URL always parses, so the catch only turns the checked exception into
			// an unchecked one.
			return new BundleDesc(new URL(FIXPACK_URL), FIXPACK_CLIENT_UPDATE_MARKER_NAME, version);
		} catch (MalformedURLException e) {
			throw new IllegalStateException("Had an exception creating the marker bundle", e);
		}
	}

	private void removeMarkerBundle(Collection<BundleDesc> bundles) {
		// removes the bootstrap hook bundle, if present
		BundleDesc markerBundle = findBootstrapHookBundle(bundles);
		// If no hook bundle is found, remove(null) finds nothing and leaves the list unchanged.
		bundles.remove(markerBundle);
	}

	private BundleDesc findBootstrapHookBundle(Iterable<BundleDesc> iterable) {
		for (BundleDesc item : iterable) {
			if ("com.dynatrace.diagnostics.bootstrap.hook".equals(item.getSymbolicName())) {
				return item;
			}
		}
		return null;
	}
}
