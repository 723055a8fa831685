package com.dynatrace.diagnostics.scheduling.api;

import java.util.Collection;

/**
 * <p>Interface defining a callback with which bundles are requested from the interested listeners.</p>
 */
public interface BundleRequestInterface {
	
	/**
	 * Request one or multiple dynamic bundles matching the given tags.
	 * @param tags The tags this listener is interested in.
	 */
	void requestBundle(Collection<String> tags);
	
}
