package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.discovery.BundleDesc;
import com.dynatrace.diagnostics.util.modern.Version;

import java.util.Collection;

/**
 * Filters bundles for copying them over to client
 */
public interface UpdateFilter {

	/**
	 * Returns a filtered collection of update bundles
	 * 
	 * @param clientVersion
	 *            The version number of the client
	 * @param originalBundles
	 *            Original collection of update bundles
	 * @return Filtered collection of update bundles
	 */
	Collection<BundleDesc> filterUpdateBundles(Version clientVersion, Collection<BundleDesc> originalBundles);
}
