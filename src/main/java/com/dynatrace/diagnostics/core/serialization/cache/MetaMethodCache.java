package com.dynatrace.diagnostics.core.serialization.cache;

import com.dynatrace.diagnostics.metadata.MetaMethod;

/**
 * Cache for <code>MetaMethod</code>.
 */
public class MetaMethodCache extends DefaultSerializationCache<MetaMethod>{
	/**
	 * Creates a new instance of the class
	 *
	 */
	public MetaMethodCache(ReferenceType type) {
		super(type);
	}

	@Override
	public MetaMethod createNewEntry() {
		// Always returns null, so any caller that builds an entry through this method receives
		// null.
		return null;
	}

	@Override
	public CacheElementType getCacheType() {
		return CacheElementType.MetaMethodCache;
	}
}
