/*
 * Keeps its pairs in an ArrayList. put scans it for an equal key, using Objects.equals so a null
 * key works, and replaces that entry's value; otherwise it appends. Every other map operation
 * comes from AbstractMap walking the entry set view over that same list.
 */
package com.dynatrace.diagnostics.util.modern;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * A map for a few entries, kept in a list and searched linearly, so it needs little memory.
 */
public class MiniMap<K, V> extends AbstractMap<K, V> {

	private final List<Entry<K, V>> entries;

	public MiniMap() {
		entries = new ArrayList<>(2);
	}

	public MiniMap(Map<? extends K, ? extends V> map) {
		entries = new ArrayList<>(map.size());
		putAll(map);
	}

	@Override
	public V put(K key, V value) {
		for (Entry<K, V> entry : entries) {
			if (Objects.equals(entry.getKey(), key)) {
				return entry.setValue(value);
			}
		}
		// A new key goes last, so iteration follows first insertion, and putting a key again keeps
		// its place.
		entries.add(new SimpleEntry<>(key, value));
		return null;
	}

	@Override
	public Set<Entry<K, V>> entrySet() {
		return new AbstractSet<Entry<K, V>>() {

			@Override
			public Iterator<Entry<K, V>> iterator() {
				return entries.iterator();
			}

			@Override
			public int size() {
				return entries.size();
			}
		};
	}
}
