/*
 * Caches AgentGroupReference objects. The inherited ReferenceObjectCache resolves a positive
 * runtime id through the optional reference manager and falls back to a blank entry from
 * createNewEntry().
 */
package com.dynatrace.diagnostics.core.serialization.cache;

import com.dynatrace.diagnostics.global.AgentGroupReference;
import com.dynatrace.diagnostics.sdk.core.ReferenceManagerInterface;

/**
 * Object Cache for {@link AgentGroupReference} objects.
 */
public class AgentGroupReferenceCache extends ReferenceObjectCache<AgentGroupReference> {
	public AgentGroupReferenceCache(ReferenceType type) {
		super(type);
	}

	public AgentGroupReferenceCache(ReferenceType type, ReferenceManagerInterface rManager) {
		super(type, rManager);
	}

	/**
	 * Returns a blank entry, and the base class sets its runtime id afterwards.
	 */
	@Override
	public AgentGroupReference createNewEntry() {
		return new AgentGroupReference();
	}

	@Override
	public CacheElementType getCacheType() {
		return CacheElementType.AgentGroupConfigCache;
	}
}
