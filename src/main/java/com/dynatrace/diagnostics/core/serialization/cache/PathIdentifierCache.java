package com.dynatrace.diagnostics.core.serialization.cache;

import com.dynatrace.diagnostics.global.PathIdentifier;

/**
 * A cache for <code>pathIdentifiers</code>.
 */
public class PathIdentifierCache extends DefaultSerializationCache<PathIdentifier> {
	/**
	 * @param type The type of cache references we are using. See {@link ReferenceType} for a list of
	 *            available {@link ReferenceType} identifiers.
	 */
	public PathIdentifierCache(ReferenceType type) {
		// Uses the parent's default cache type.
		super(type);
	}

	@Override
	public PathIdentifier createNewEntry() {
		return new PathIdentifier();
	}

	@Override
	public CacheElementType getCacheType() {
		return CacheElementType.PathIdentifier;
	}
}
