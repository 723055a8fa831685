package com.dynatrace.diagnostics.util.modern;

/**
 * Hears of the entries that a {@link Cache} drops.
 */
public interface CacheListener<K, V> {

	/**
	 * Called from inside put, while the dropped entry is still in the cache.
	 */
	void onElementRemove(K key, V value);
}
