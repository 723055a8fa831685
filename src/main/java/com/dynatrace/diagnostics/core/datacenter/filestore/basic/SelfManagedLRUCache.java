package com.dynatrace.diagnostics.core.datacenter.filestore.basic;

import org.apache.commons.collections4.map.LRUMap;

/**
 * Cache which manages size of its entries and eviction strategy.
 * This version is not thread-safe.
 */
public class SelfManagedLRUCache<K, V> implements ManagedCache<K, V> {
	private final CacheSizeManager cacheSizeManager;
	private final GrowableLRUMap map;
	private int hits = 0;
	private int misses = 0;
	private final int initialCapacity;

	/**
	 * The manager only hands out capacity beyond the initial amount, so clear() returns maxSize
	 * minus initialCapacity to it.
	 */
	public static <K, V> SelfManagedLRUCache<K, V> create(CacheSizeManager cacheSizeManager, int initialCapacity) {
		assert(cacheSizeManager != null);
		return new SelfManagedLRUCache<>(cacheSizeManager, initialCapacity);
	}

	protected SelfManagedLRUCache(CacheSizeManager cacheSizeManager, int initialCapacity) {
		this.cacheSizeManager = cacheSizeManager;
		this.initialCapacity = initialCapacity;
		map = new GrowableLRUMap();
		map.grow(initialCapacity);
	}

	@Override
	public V get(K key) {
		Object value = map.get(key);
		if (value == null) {
			misses++;
		} else {
			hits++;
		}
		return (V) value;
	}

	@Override
	public void put(K key, V value) {
		// Growth is asked for only once the map is full; otherwise LRU eviction replaces the
		// oldest entry.
		if (!map.hasMoreCapacity() && shouldGrow()) {
			int grow = cacheSizeManager.getAvailableCache();
			// A non-positive grant leaves the map at its current size, so the put below evicts
			// instead.
			if (grow > 0) {
				map.grow(grow);
			}
		}
		map.put(key, value);
	}

	/*
	 * returns:
	 *   TRUE: presumption, that cache could be useful as it's still small relatively to usage
	 *   FALSE: presumption, that cache is not needed because more memory does not mean better performance
	 */
	private boolean shouldGrow() {
		assert(map.maxSize >= initialCapacity);
		// Small maps (up to 5120 entries) always grow. Larger ones grow while misses beyond the
		// map size outnumber its size by at least two to one, e.g. size 6000 with 18000 misses
		// gives 6000/12000 = 0.5, so it grows.
		return map.maxSize() <= 128*40 || (misses - map.size()) > 0 && ((float) map.size() / (misses - map.size())) <= 0.5f;
	}

	@Override
	public int getMisses() {
		return misses;
	}

	@Override
	public int getHits() {
		return hits;
	}

	@Override
	public void clear() {
		cacheSizeManager.giveBack(map.maxSize() - initialCapacity);
		map.clear();
		map.grow(initialCapacity);
		hits = misses = 0;
	}

	@Override
	protected void finalize() throws Throwable {
		// Gives the grown capacity back to the manager if clear() was never called.
		clear();
		super.finalize();
	}

	/**
	 * Special LRUMap implementation which is able to grow on demand.
	 */
	private static class GrowableLRUMap extends LRUMap<Object, Object> {
		private static final long serialVersionUID = 1L;
		private int maxSize = 0;

		@Override
		public Object put(Object key, Object value) {
			// With a maximum of zero nothing is stored, so a cache created with capacity 0 stays
			// empty until it grows.
			if (maxSize() > 0) {
				return super.put(key, value);
			}
			return null;
		}

		public boolean isFull() {
			return size() >= maxSize;
		}

		public boolean hasMoreCapacity() {
			return size() < maxSize;
		}

		public int maxSize() {
			return maxSize;
		}

		public void grow(int amount) {
			maxSize += amount;
		}

		@Override
		public void clear() {
			super.clear();
			// Resetting to zero means a later put stores nothing until grow() is called again.
			maxSize = 0;
		}
	}
}
