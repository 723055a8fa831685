/*
 * Supplies the global caches for a version. Both methods ignore the version and return a new empty
 * list, so callers get no global caches.
 */
package com.dynatrace.diagnostics.core.serialization;

import com.dynatrace.diagnostics.core.serialization.cache.SerializationCache;
import com.dynatrace.diagnostics.util.modern.Version;

import java.util.ArrayList;
import java.util.Collection;

/**
 * holds the global caches
 */
public class GlobalCacheManager {

	/**
	 * creates the global caches outside the extension awareness
	 */
	public static Collection<SerializationCache<?, ?, ?>> createGlobalCaches(Version ver) {
		// CachedSerializersHandler.notifyPreRequest stores this on the connection, so registering
		// it adds no caches.
		return new ArrayList<SerializationCache<?, ?, ?>>(0);
	}

	public static Collection<SerializationCache<?, ?, ?>> createClientServerGlobalCaches(Version ver) {
		return new ArrayList<SerializationCache<?, ?, ?>>(0);
	}

}
