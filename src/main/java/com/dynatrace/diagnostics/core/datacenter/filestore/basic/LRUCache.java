package com.dynatrace.diagnostics.core.datacenter.filestore.basic;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 *
 * @param <K> the type of key maintained by this map
 * @param <V> the type of mapped value
 */
public class LRUCache<K, V> extends LinkedHashMap<K, V> {
    private static final long serialVersionUID = 1L;

	private final int cacheSize;
	private static final float LOAD_FACTOR = 0.75f;
	
	/**
	 * 
	 * @param cacheSize the cache size of the LRU cache
	 */
	public LRUCache(final int cacheSize) {
		super(computeInitialCapacity(cacheSize), LOAD_FACTOR, true);
		this.cacheSize = cacheSize;
	}

	/**
	 * Sizes the table so that cacheSize entries never trigger a rehash; for cacheSize 3 this gives
	 * ceil(4.0)+1 = 5.
	 */
	private static int computeInitialCapacity(final int cacheSize) {
		// we are setting load factor as well => need to calculate the initial capacity
		// size = capacity * loadFactor (default 0.75)
		// size must be < capacity
		return (int) Math.ceil(cacheSize / (double) LOAD_FACTOR) + 1; // + 1 for the case when cacheSize = 1
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
	    return size() > this.cacheSize;
	}
}
