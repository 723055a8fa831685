package com.dynatrace.diagnostics.util.modern;

import com.dynatrace.diagnostics.sdk.agent.shared.IntHashMap;

/**
 * An int-keyed map for many readers and few writers: reads take no lock, each write copies the map.
 */
@SuppressWarnings("unchecked")
public class CopyOnWriteIntHashMap<V> implements PrimitiveHashMap<V> {

	/**
	 * volatile publishes each new copy to readers that take no lock.
	 */
	private volatile IntHashMap map;

	public CopyOnWriteIntHashMap(int initialCapacity) {
		map = new IntHashMap(initialCapacity);
	}

	@Override
	public V get(int key) {
		return (V) map.get(key);
	}

	@Override
	public synchronized V put(int key, V value) {
		// synchronized serializes writers; the copy is complete before it is published, so readers
		// see either the whole old map or the whole new one.
		IntHashMap copy = (IntHashMap) map.clone();
		V old = (V) copy.put(key, value);
		map = copy;
		return old;
	}
}
