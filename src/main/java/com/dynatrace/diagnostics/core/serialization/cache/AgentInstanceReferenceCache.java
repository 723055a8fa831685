/*
 * Caches AgentMappingReference objects by runtime id through ReferenceObjectCache. An id of zero
 * or below, a missing reference manager, or an id the manager cannot resolve each yields a fresh
 * entry from createNewEntry().
 */
package com.dynatrace.diagnostics.core.serialization.cache;

import com.dynatrace.diagnostics.global.AgentMappingReference;
import com.dynatrace.diagnostics.sdk.core.ReferenceManagerInterface;

public class AgentInstanceReferenceCache extends ReferenceObjectCache<AgentMappingReference> {
	public AgentInstanceReferenceCache(ReferenceType type) {
		super(type);
	}

	public AgentInstanceReferenceCache(ReferenceType type, ReferenceManagerInterface rManager) {
		super(type, rManager);
	}

	@Override
	public AgentMappingReference createNewEntry() {
		return new AgentMappingReference();
	}

	@Override
	public CacheElementType getCacheType() {
		return CacheElementType.AgentInstanceConfigCache;
	}
}
