package com.dynatrace.diagnostics.discovery;

import com.dynatrace.diagnostics.sdk.autoupdate.ClientServerSyncCache;
import com.dynatrace.diagnostics.sdk.autoupdate.platform.ClientPlatform;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import org.osgi.framework.Version;

/**
 * Offers the installed version's bundles that are newer than those in the cache, as long as the
 * server is at least 5.6.0.
 */
class ClientVersionUpdateBundleProvider extends ClientUpdateBundleProvider {

	private static final Logger LOGGER = Logger.getLogger(ClientVersionUpdateBundleProvider.class.getName());

	ClientVersionUpdateBundleProvider(ClientServerSyncCache syncCache, ClientPlatform platform, Version serverVersion,
		Version installedVersion, Collection<BundleDesc> bundles) {
		super(syncCache, platform, serverVersion, installedVersion, bundles);
	}

	@Override
	List<BundleDesc> collectUpdateBundles(Collection<BundleDesc> bundles) {
		if (isServerIncompatible()) {
			return Collections.emptyList();
		}
		return selectBundlesForVersion(bundles, installedVersion);
	}

	/**
	 * Checks whether {@link #serverVersion} is at least 5.6.0; otherwise no updates are provided.
	 *
	 * @return <code>true</code> if the version is not compatible
	 */
	boolean isServerIncompatible() {
		com.dynatrace.diagnostics.util.modern.Version modernVersion = toModernVersion(serverVersion);
		// A server version whose qualifier is not an integer counts as incompatible.
		boolean serverVersionNotCompatible = modernVersion == null
			|| modernVersion.isVersionLess(com.dynatrace.diagnostics.util.modern.Version.version_5_6_0_release);
		if (serverVersionNotCompatible) {
			LOGGER.warning(String.format("This Server is not compatible to the Client, because the Client has version '%s' - no updates are provided to the Client",
				modernVersion));
		}
		return serverVersionNotCompatible;
	}

	/** @return the modern <code>Version</code> created by the given <code>version</code> */
	static com.dynatrace.diagnostics.util.modern.Version toModernVersion(Version version) {
		if (version == null) {
			return null;
		}
		int revision;
		try {
			// The qualifier must parse as an int. For example, 5.6.0.1234 gives revision 1234,
			// while an empty or textual qualifier returns null.
			revision = Integer.parseInt(version.getQualifier());
		} catch (NumberFormatException e) {
			//The version couldn't be created, because the modern Version can only hold an int revision
			return null;
		}
		return new com.dynatrace.diagnostics.util.modern.Version(version.getMajor(), version.getMinor(), version.getMicro(), revision);
	}
}
