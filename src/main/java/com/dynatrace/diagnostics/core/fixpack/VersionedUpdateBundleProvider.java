/*
 * Lists the bundle descriptors that belong to a given version.
 */
package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.discovery.BundleDesc;

public interface VersionedUpdateBundleProvider {

	Iterable<BundleDesc> getAllBundlesForVersion(VersionAdapter version);

}
