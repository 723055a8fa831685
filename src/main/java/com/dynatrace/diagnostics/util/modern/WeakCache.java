package com.dynatrace.diagnostics.util.modern;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Objects;

/**
 * Interns values: {@link #add} returns the cached instance equal to the given one, or caches the
 * given one. The cache holds its values weakly, so a value nobody else uses is dropped.
 */
public class WeakCache<T> {

	protected final Map<Entry<T, T>, Entry<T, T>> internalMap;
	protected final ReferenceQueue<T> queue = new ReferenceQueue<>();

	public WeakCache(Map<Entry<T, T>, Entry<T, T>> internalMap) {
		this.internalMap = internalMap;
	}

	public T add(T value) {
		// Entries of collected values are dropped first, so dead entries do not pile up in the
		// map.
		checkQueue();
		Entry<T, T> entry = new Entry<>(value, queue);
		while (true) {
			Entry<T, T> known = internalMap.putIfAbsent(entry, entry);
			if (known == null) {
				return value;
			}
			T cached = known.get();
			if (cached != null) {
				return cached;
			}
			// The stored value was collected between the match and get(). The stale entry is
			// removed by identity, and the put is tried again.
			internalMap.remove(known, known);
		}
	}

	/** The cached instance equal to the value, or null. */
	public T get(T value) {
		// A lookup entry has no queue, so it is never enqueued. A null value throws
		// NullPointerException when its hash is taken.
		Entry<T, T> known = internalMap.get(new Entry<T, T>(value, null));
		return known == null ? null : known.get();
	}

	public boolean contains(T value) {
		return get(value) != null;
	}

	public int size() {
		checkQueue();
		return internalMap.size();
	}

	public void clear() {
		internalMap.clear();
	}

	/** Removes the entries whose values were collected. */
	@SuppressWarnings("unchecked")
	protected void checkQueue() {
		Entry<T, T> collected;
		while ((collected = (Entry<T, T>) queue.poll()) != null) {
			internalMap.remove(collected, collected);
		}
	}

	/**
	 * Weak reference to a value that is equal to other entries of equal values, as long as the value
	 * lives.
	 */
	public static class Entry<K, V> extends WeakReference<K> {

		/**
		 * Kept from construction, so a cleared entry stays in its bucket and can still be found
		 * for removal.
		 */
		private final int hash;

		public Entry(K key, ReferenceQueue<? super K> queue) {
			super(key, queue);
			this.hash = key.hashCode();
		}

		@Override
		public int hashCode() {
			return hash;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof Entry)) {
				return false;
			}
			Object key = get();
			// Once the value is collected, the entry equals only itself; removal by identity
			// relies on that.
			return key != null && Objects.equals(key, ((Entry<?, ?>) obj).get());
		}
	}
}
