/*
 * Caches AgentInfo entries. Unlike its sibling caches, it passes CacheType.UNLIMITED to the parent
 * together with the reference type.
 */
package com.dynatrace.diagnostics.core.serialization.cache;

import com.dynatrace.diagnostics.global.AgentInfo;

/**
 * Cache for <code>AgentInfo</code>.
 */
public class AgentInfoCache extends DefaultSerializationCache<AgentInfo>{

	public AgentInfoCache(ReferenceType type) {
		super(type, CacheType.UNLIMITED);
	}

	@Override
	public AgentInfo createNewEntry() {
		return new AgentInfo();
	}

	@Override
	public CacheElementType getCacheType() {
		return CacheElementType.AgentInfoCache;
	}
}
