/*
 * Supplies the bundle descriptors for one version on a fixed client platform. It looks them up in
 * a shared client/server sync cache, keyed by that platform and the version converted to OSGi
 * form.
 */
package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.discovery.BundleDesc;
import com.dynatrace.diagnostics.sdk.autoupdate.ClientServerSyncCache;
import com.dynatrace.diagnostics.sdk.autoupdate.platform.ClientPlatform;

public class VersionedClientUpdateBundleProvider implements
        VersionedUpdateBundleProvider {

	private final ClientPlatform platform;
	private final ClientServerSyncCache syncCache;

	public VersionedClientUpdateBundleProvider(ClientPlatform clientPlatform,
	        ClientServerSyncCache syncCache) {
		this.platform = clientPlatform;
		this.syncCache = syncCache;
	}

	@Override
	public Iterable<BundleDesc> getAllBundlesForVersion(VersionAdapter version) {
		return syncCache.getIterable(platform, version.toOsgiVersion());
	}

}
