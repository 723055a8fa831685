/*
 * Backs the set with an IdentityHashMap whose keys are the elements and whose values are always
 * Boolean.TRUE, so each set operation becomes a key operation on that map.
 */
package com.dynatrace.diagnostics.util.collections;

import java.util.AbstractSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A set that compares its elements by identity (<code>==</code>) instead of <code>equals</code>.
 *
 * @param <T> the element type
 */
public class IdentityHashSet<T> extends AbstractSet<T> {

	private final Map<T, Boolean> map;

	public IdentityHashSet() {
		map = new IdentityHashMap<T, Boolean>();
	}

	public IdentityHashSet(int expectedMaxSize) {
		map = new IdentityHashMap<T, Boolean>(expectedMaxSize);
	}

	@Override
	public boolean add(T e) {
		// Because stored values are never null, put returns null only for a new key, so add
		// returns true exactly when the element was absent.
		return map.put(e, Boolean.TRUE) == null;
	}

	@Override
	public boolean contains(Object o) {
		return map.containsKey(o);
	}

	@Override
	public boolean remove(Object o) {
		// remove likewise returns non-null only when the element was present.
		return map.remove(o) != null;
	}

	@Override
	public void clear() {
		map.clear();
	}

	@Override
	public Iterator<T> iterator() {
		return map.keySet().iterator();
	}

	@Override
	public int size() {
		return map.size();
	}
}
