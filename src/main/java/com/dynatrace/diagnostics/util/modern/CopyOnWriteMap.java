package com.dynatrace.diagnostics.util.modern;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A map for many readers and few writers: reads take no lock, each write copies the map.
 */
public class CopyOnWriteMap<K, V> extends AbstractMap<K, V> {

	private volatile Map<K, V> map = Collections.emptyMap();

	@Override
	public V get(Object key) {
		return map.get(key);
	}

	/**
	 * Publishing the finished copy through the volatile field lets readers see the whole old map
	 * or the whole new one, never a half-built one.
	 */
	@Override
	public synchronized V put(K key, V value) {
		Map<K, V> copy = new HashMap<>(map);
		V old = copy.put(key, value);
		map = copy;
		return old;
	}

	@Override
	public synchronized void clear() {
		map = Collections.emptyMap();
	}

	@Override
	public Set<Entry<K, V>> entrySet() {
		return Collections.unmodifiableMap(map).entrySet();
	}
}
