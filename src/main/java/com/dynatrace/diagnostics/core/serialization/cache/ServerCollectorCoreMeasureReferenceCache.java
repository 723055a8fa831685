package com.dynatrace.diagnostics.core.serialization.cache;

import com.dynatrace.diagnostics.global.CoreMeasureReference;
import com.dynatrace.diagnostics.sdk.core.ReferenceManagerInterface;

/**
 * Caches {@link CoreMeasureReference} objects.
 */
public class ServerCollectorCoreMeasureReferenceCache extends ReferenceObjectCache<CoreMeasureReference<?>> {

	/**
	 * Constructs a new {@link ServerCollectorCoreMeasureReferenceCache}.
	 * 
	 * @param multiByte
	 *            determines the amount of used memory
	 */
	public ServerCollectorCoreMeasureReferenceCache(ReferenceType multiByte) {
		super(multiByte);
	}
	
	/**
	 * Constructs a new {@link ServerCollectorCoreMeasureReferenceCache}, but uses the passed {@link ReferenceManagerInterface}.
	 * 
	 * @param multiByte
	 *            determines the amount of used memory
	 */
	public ServerCollectorCoreMeasureReferenceCache(ReferenceType multiByte, ReferenceManagerInterface referenceManager) {
		super(multiByte, referenceManager);
	}

	@Override
	public CoreMeasureReference<?> createNewEntry() {
		return new CoreMeasureReference<>();
	}

	@Override
	public CacheElementType getCacheType() {
		return CacheElementType.CoreMeasureReferenceCache;
	}
}
