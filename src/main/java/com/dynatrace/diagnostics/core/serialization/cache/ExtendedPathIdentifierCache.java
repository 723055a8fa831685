package com.dynatrace.diagnostics.core.serialization.cache;

import com.dynatrace.diagnostics.core.datacenter.shared.ExtendedPathIdentifier;

/**
 * Caching class of {@link ExtendedPathIdentifier pathIdentifiers}.
 */
public class ExtendedPathIdentifierCache extends DefaultSerializationCache<ExtendedPathIdentifier> {
	/**
	 * @param type The type of cache references we are using. See {@link ReferenceType} for a list of
	 *            available {@link ReferenceType} identifiers.
	 */
	public ExtendedPathIdentifierCache(ReferenceType type) {
		// Uses the parent's default cache type.
		super(type);
	}

	@Override
	public ExtendedPathIdentifier createNewEntry() {
		return new ExtendedPathIdentifier();
	}

	@Override
	public CacheElementType getCacheType() {
		return CacheElementType.ExtendedPathIdentifier;
	}
}
