package com.dynatrace.diagnostics.discovery;

import com.dynatrace.diagnostics.bootstrap.FixpackCenter;
import com.dynatrace.diagnostics.sdk.autoupdate.ClientServerSyncCache;
import com.dynatrace.diagnostics.sdk.autoupdate.platform.ClientPlatform;
import com.dynatrace.diagnostics.sdk.logging.DebugFlagAwareLogger;
import com.dynatrace.diagnostics.sdk.logging.DebugFlagAwareLoggerBuilder;
import com.dynatrace.diagnostics.util.modern.DebugFlagUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.osgi.framework.Version;

/**
 * Base for deciding which bundles of the update cache are sent to a Client. Subclasses choose the
 * selection rule in collectUpdateBundles.
 */
public abstract class ClientUpdateBundleProvider {

	public static final String FIXPACK_CLIENT_UPDATE_MARKER_NAME = "<FIXPACK_MARKER_BUNDLE>";

	private static DebugFlagAwareLogger LOGGER = DebugFlagAwareLoggerBuilder.builder(ClientUpdateBundleProvider.class)
		.logDebugIfAnyDebugFlagIsActive(
			DebugFlagUtils.getBooleanFlag("com.dynatrace.diagnostics.debugFixpackInstallation", false),
			DebugFlagUtils.getBooleanFlag("com.dynatrace.diagnostics.debugClientUpdate", false));

	final Version serverVersion;
	final Version installedVersion;

	private final ClientPlatform platform;
	private final ClientServerSyncCache syncCache;
	private final Collection<BundleDesc> bundles;

	ClientUpdateBundleProvider(ClientServerSyncCache syncCache, ClientPlatform platform, Version serverVersion,
		Version installedVersion, Collection<BundleDesc> bundles) {
		this.syncCache = syncCache;
		this.serverVersion = serverVersion;
		this.installedVersion = installedVersion;
		this.platform = platform;
		this.bundles = bundles;
	}

	/**
	 * Creates a suitable update bundle provider for the server. Differentiates between
	 * server versions, client versions and whether a fixpack is in use or not.
	 *
	 * @param syncCache     the provider used for retrieval of the bundles
	 * @param platform      the {@link ClientPlatform} for which to provide updates
	 * @param serverVersion the version of the server
	 * @param bundles       the full list of bundles in the update cache
	 * @param fixpackCenter the <code>FixpackCenter</code> used to check for an active fixpack
	 * @return the <code>ClientUpdateBundleProvider</code> for this server
	 */
	static ClientUpdateBundleProvider create(ClientServerSyncCache syncCache, ClientPlatform platform,
		Version serverVersion, BundleDesc[] bundles, FixpackCenter fixpackCenter) {

		// Arrays.asList gives a fixed-size view backed by the array. Subclasses must copy it
		// before adding or removing.
		List<BundleDesc> bundleList = Arrays.asList(bundles);

		Version clientVersion = determineClientVersion(bundleList);
		if (clientVersion == null) {
			// Without a "com.dynatrace.diagnostics.util" bundle no Client version is known, so
			// nothing is offered.
			LOGGER.warning("Could not determine Client version - no update bundles are provided");
			return new IdleClientUpdateBundleProvider();
		}

		LOGGER.debugLogFormat(Level.INFO, "Determined Client version is %s, the server version is %s and a fixpack is%s active",
			new Object[] { clientVersion, serverVersion, (fixpackCenter.isFixpackInUse() ? "" : " not") });

		// The original version is looked up from the server version's string form. It is used as
		// the installed version of each provider built below.
		Version originalVersion = new Version(fixpackCenter.getOriginalVersion(serverVersion.toString()));
		// The fixpack provider is chosen only when the Client and server agree in
		// major.minor.micro and a fixpack is in use. Every other case gets the version provider.
		if (!isDifferentVersion(clientVersion, serverVersion) && fixpackCenter.isFixpackInUse()) {
			return new ClientFixpackUpdateBundleProvider(syncCache, platform, serverVersion, clientVersion, originalVersion, bundleList);
		}
		return new ClientVersionUpdateBundleProvider(syncCache, platform, clientVersion, originalVersion, bundleList);
	}

	/**
	 * Determines the version of the client by finding the highest version of bundles with the name <code>"com.dynatrace.diagnostics.util"</code>
	 *
	 * @param bundles the list of bundles to check against
	 * @return the <code>Version</code> of the client if one could be determined, <code>null</code> otherwise
	 */
	static Version determineClientVersion(Iterable<BundleDesc> bundles) {
		Version clientVersion = null;
		for (BundleDesc bundleDesc : bundles) {
			// Throws NullPointerException if a bundle has a null symbolic name.
			if (!bundleDesc.getSymbolicName().equals("com.dynatrace.diagnostics.util")) {
				continue;
			}
			if (clientVersion == null || bundleDesc.getVersion().compareTo(clientVersion) > 0) {
				clientVersion = bundleDesc.getVersion();
			}
		}
		return clientVersion;
	}

	/** @return <code>true</code> if the version differs in major, minor or micro, <code>false</code> otherwise */
	static boolean isDifferentVersion(Version first, Version second) {
		return first.getMajor() != second.getMajor() || first.getMinor() != second.getMinor()
			|| first.getMicro() != second.getMicro();
	}

	/** @return the bundles this provider is supplying for an update */
	BundleDesc[] getUpdateBundles() {
		List<BundleDesc> updateBundles = collectUpdateBundles(bundles);
		LOGGER.debugLogFormat(Level.INFO, "Found following bundles for Client update: %s", new Object[] { updateBundles });
		return updateBundles.toArray(new BundleDesc[updateBundles.size()]);
	}

	/** @return all bundles to be supplied for the update */
	abstract List<BundleDesc> collectUpdateBundles(Collection<BundleDesc> bundles);

	/**
	 * Creates a subset of a modified bundle list, taking newer versions from {@link #fetchBundles(Version)} if needed
	 *
	 * @param bundles a full set of bundles to construct the new list
	 * @param version the version of {@link #fetchBundles(Version)} to use for comparison
	 */
	List<BundleDesc> selectBundlesForVersion(Collection<BundleDesc> bundles, Version version) {
		return filterNewerBundles(fetchBundles(version), bundles, false);
	}

	/**
	 * Creates a subset of a modified bundle list, taking newer versions from <code>versionBundles</code> if needed
	 *
	 * @param versionBundles a iterable of bundles to compare to
	 * @param bundles        a full set of bundles to construct the new list
	 * @param forceAdd       if <code>true</code> all bundles found in <code>versionBundles</code> are added to the result
	 *                       regardless of matching {@link #latestBundlesByName(Iterable)}
	 */
	List<BundleDesc> filterNewerBundles(Iterable<BundleDesc> versionBundles, Iterable<BundleDesc> bundles,
		boolean forceAdd) {
		// A null source, such as a missing sync cache entry, gives an immutable empty list.
		if (versionBundles == null) {
			return Collections.emptyList();
		}

		List<BundleDesc> results = new ArrayList<>();
		// The known set is reduced to the highest version per name first. A bundle is then only
		// offered if it is newer than the best one already known.
		Collection<BundleDesc> latestBundles = latestBundlesByName(bundles);

		for (BundleDesc versionBundle : versionBundles) {
			BundleDesc knownBundle = findBundleByName(versionBundle.getSymbolicName(), latestBundles);
			if (forceAdd || !isPresent(knownBundle)) {
				results.add(versionBundle);
			} else if (versionBundle.isVersionGreaterThan(knownBundle.getVersion())) {
				results.add(versionBundle);
			}
		}
		return results;
	}

	/** @return <code>true</code> if the given <code>bundle</code> was {@link #findBundleByName(String, Collection) found} */
	private boolean isPresent(BundleDesc bundle) {
		return bundle != null;
	}

	/**
	 * Searches the given <code>knownBundles</code> for one with the given <code>name</code>
	 *
	 * @return the matching bundle or <code>null</code> if no such bundle could be found
	 */
	private BundleDesc findBundleByName(String name, Collection<BundleDesc> knownBundles) {
		for (BundleDesc knownBundle : knownBundles) {
			if (knownBundle.getSymbolicName().equals(name)) {
				return knownBundle;
			}
		}
		return null;
	}

	/**
	 * Aggregates a list of bundles, using names as keys and finding the highest version by comparison.
	 *
	 * @param bundles the bundles to aggregate
	 * @return a list with only the highest versions of each bundle
	 */
	private Collection<BundleDesc> latestBundlesByName(Iterable<BundleDesc> bundles) {
		// Duplicate names keep the higher version. On equal versions the first one seen stays.
		Map<String, BundleDesc> latestBundles = new HashMap<>();
		for (BundleDesc bundle : bundles) {
			BundleDesc foundBundle = latestBundles.get(bundle.getSymbolicName());
			if (foundBundle == null || bundle.isVersionGreaterThan(foundBundle.getVersion())) {
				latestBundles.put(bundle.getSymbolicName(), bundle);
			}
		}
		return latestBundles.values();
	}

	/**
	 * Fetches the bundles for the given version and this provider's <code>platform</code> from the sync cache.
	 */
	Iterable<BundleDesc> fetchBundles(final Version requestVersion) {
		return syncCache.getIterable(platform, requestVersion);
	}

	/**
	 * Stands in when no Client version can be determined. All fields are null, so only
	 * collectUpdateBundles may be called.
	 */
	static final class IdleClientUpdateBundleProvider extends ClientUpdateBundleProvider {

		private IdleClientUpdateBundleProvider() {
			super(null, null, null, null, null);
		}

		@Override
		List<BundleDesc> collectUpdateBundles(Collection<BundleDesc> bundles) {
			return Collections.emptyList();
		}
	}
}
