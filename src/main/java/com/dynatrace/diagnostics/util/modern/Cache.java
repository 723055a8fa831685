package com.dynatrace.diagnostics.util.modern;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Size-bound maps that drop their eldest entry when full. Not synchronized.
 */
public class Cache<K, V> extends LinkedHashMap<K, V> {

	private static final long serialVersionUID = 1L;

	private final int maxSize;
	/**
	 * transient: a deserialized cache has no listener.
	 */
	private final transient CacheListener<K, V> listener;

	private Cache(int maxSize, boolean accessOrder, CacheListener<K, V> listener) {
		// Capacity 16 and load factor 0.75 are the usual defaults; with access order, get moves an
		// entry to the end.
		super(16, 0.75f, accessOrder);
		this.maxSize = maxSize;
		this.listener = listener;
	}

	/** Drops the entry used longest ago (get and put count as use). */
	public static <K, V> Map<K, V> newLeastRecentlyUsedCache(int maxSize) {
		return newLeastRecentlyUsedCache(maxSize, null);
	}

	public static <K, V> Map<K, V> newLeastRecentlyUsedCache(int maxSize, CacheListener<K, V> listener) {
		return new Cache<>(maxSize, true, listener);
	}

	/** Drops the entry put in longest ago. */
	public static <K, V> Map<K, V> newLeastRecentlyInsertedCache(int maxSize, CacheListener<K, V> listener) {
		return new Cache<>(maxSize, false, listener);
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		// Checked after each put; with maxSize 2, putting a third key drops the eldest, so the
		// size never stays above maxSize.
		if (size() <= maxSize) {
			return false;
		}
		if (listener != null) {
			// The listener is called before the entry is removed.
			listener.onElementRemove(eldest.getKey(), eldest.getValue());
		}
		return true;
	}
}
