package com.dynatrace.diagnostics.util.collections;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A map that holds its values weakly: an entry disappears once its value is no longer strongly referenced
 * elsewhere. Suits caches of objects that are in use. Thread safe if the backing map is (e.g. a
 * <code>ConcurrentHashMap</code>); <code>null</code> values are not supported.
 *
 * @param <K> the key type
 * @param <V> the value type
 */
public class WeakEntryMap<K, V> extends AbstractMap<K, V> {

	private final Map<K, Reference<V>> map;
	/**
	 * Entries whose value was collected are queued here; each operation except clear drains it
	 * first.
	 */
	private final ReferenceQueue<V> queue = new ReferenceQueue<V>();

	public WeakEntryMap() {
		this(new HashMap<K, Reference<V>>());
	}

	public WeakEntryMap(int initialCapacity) {
		this(new HashMap<K, Reference<V>>(initialCapacity));
	}

	/**
	 * @param map the (empty) map that holds the entries
	 */
	public WeakEntryMap(Map<K, Reference<V>> map) {
		// Used as given, not copied.
		this.map = map;
	}

	/**
	 * Keeps the key so that a collected value can find its map entry again.
	 */
	private static final class Entry<K, V> extends WeakReference<V> {
		private final K key;

		Entry(K key, V value, ReferenceQueue<V> queue) {
			super(value, queue);
			this.key = key;
		}
	}

	@SuppressWarnings("unchecked")
	private void expungeStaleEntries() {
		Reference<? extends V> ref;
		while ((ref = queue.poll()) != null) {
			// The two-argument remove drops the entry only while it still holds this reference, so
			// a newer value put under the same key survives.
			map.remove(((Entry<K, V>) ref).key, ref);
		}
	}

	@Override
	public V get(Object key) {
		expungeStaleEntries();
		Reference<V> ref = map.get(key);
		return ref == null ? null : ref.get();
	}

	@Override
	public boolean containsKey(Object key) {
		// A key whose value was just collected counts as absent.
		return get(key) != null;
	}

	@Override
	public V put(K key, V value) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		expungeStaleEntries();
		// The replaced Entry may still be queued later; the conditional remove above then leaves
		// the new entry alone.
		Reference<V> old = map.put(key, new Entry<K, V>(key, value, queue));
		// Null both when there was no entry and when the old value was already collected.
		return old == null ? null : old.get();
	}

	@Override
	public V remove(Object key) {
		expungeStaleEntries();
		Reference<V> old = map.remove(key);
		return old == null ? null : old.get();
	}

	@Override
	public void clear() {
		map.clear();
		// Drains references of cleared entries, which have nothing left to remove.
		while (queue.poll() != null) {
			// drop the references of removed entries
		}
	}

	/**
	 * @return the number of entries, including those whose value has just been collected
	 */
	@Override
	public int size() {
		expungeStaleEntries();
		return map.size();
	}

	/**
	 * @return a snapshot of the entries whose value is still present
	 */
	@Override
	public Set<Map.Entry<K, V>> entrySet() {
		expungeStaleEntries();
		Set<Map.Entry<K, V>> entries = new LinkedHashSet<Map.Entry<K, V>>();
		for (Map.Entry<K, Reference<V>> e : map.entrySet()) {
			// Read once into a local so the value cannot vanish between the check and the copy.
			V value = e.getValue().get();
			if (value != null) {
				// Immutable copies: setValue throws, and changing the returned set does not change
				// the map.
				entries.add(new SimpleImmutableEntry<K, V>(e.getKey(), value));
			}
		}
		return entries;
	}
}
