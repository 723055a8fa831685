package com.dynatrace.diagnostics.core.datacenter.shared;

import com.dynatrace.diagnostics.global.PathIdentifier;

import java.util.Collection;

/**
 * Common interface to extract the basic information identifying paths.
 */
public interface PathIdentifierProvider {

	/**
	 * @return all contained PathIdentifiers. Implementation shall <b>NOT</b>
	 *         return <code>null</code>!
	 */
	Collection<? extends PathIdentifier> getPathIdentifiers();
	
	/**
	 * This method returns all known IDs of a path, so the caller can use the one he wants.
	 */
	Collection<ExtendedPathIdentifier> getExtendedPathIdentifiers();
	
}
