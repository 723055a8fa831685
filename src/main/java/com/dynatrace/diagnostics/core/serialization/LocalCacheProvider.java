package com.dynatrace.diagnostics.core.serialization;

import com.dynatrace.diagnostics.core.serialization.cache.SerializationCache;
import com.dynatrace.diagnostics.util.modern.Version;

import java.util.Collection;

public interface LocalCacheProvider {

	/**
	 * Retrieves all locally managed caches. The returned caches can differ from
	 * version to version
	 * 
	 * @param version
	 * @return a non <code>null</code> instance
	 */
	public abstract Collection<SerializationCache<?, ?, ?>> getLocalCaches(Version version);

}
