/*
 * Caches ScheduleReference objects by runtime id. With a reference manager, positive ids are
 * looked up there. Without one, or for ids of zero or below, the base class sets the id on a new
 * ScheduleReference from createNewEntry().
 */
package com.dynatrace.diagnostics.core.serialization.cache;

import com.dynatrace.diagnostics.scheduling.api.ScheduleReference;
import com.dynatrace.diagnostics.sdk.core.ReferenceManagerInterface;

/**
 * Object cache for <code>ScheduleReference</code> objects.
 */
public class ScheduleReferenceCache extends ReferenceObjectCache<ScheduleReference> {
	public ScheduleReferenceCache(ReferenceType type) {
		super(type);
	}

	public ScheduleReferenceCache(ReferenceType type, ReferenceManagerInterface rManager) {
		super(type,rManager);
	}

	@Override
	public ScheduleReference createNewEntry() {
		return new ScheduleReference();
	}
	
	@Override
	public CacheElementType getCacheType() {
		return CacheElementType.ScheduleReferenceCache;
	}
}
