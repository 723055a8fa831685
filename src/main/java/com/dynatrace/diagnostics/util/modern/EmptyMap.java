package com.dynatrace.diagnostics.util.modern;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Set;

/**
 * A map that keeps nothing: puts are dropped, so it stands in where a cache is switched off.
 */
public class EmptyMap<K, V> extends AbstractMap<K, V> {

	@Override
	public V put(K key, V value) {
		// The value is not stored, so get always returns null and size stays zero.
		return null;
	}

	@Override
	public Set<Entry<K, V>> entrySet() {
		return Collections.emptySet();
	}
}
