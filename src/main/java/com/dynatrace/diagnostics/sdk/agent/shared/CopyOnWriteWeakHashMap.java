package com.dynatrace.diagnostics.sdk.agent.shared;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A copy-on-write {@link Map} with a {@link WeakHashMap} as delegate.
 * This way iterators do not have to worry about concurrent modifications and
 * the entries can be removed by the garbage collector anytime.<br>
 * <br>
 * Write operations (e.g. <code>put(...)</code>,
 * <code>remove(...)</code>, etc.) are slow while read operations (e.g <code>get(...)</code>,
 * <code>containsKey(...)</code>, etc.) are fast and can operate in parallel.
 */
public class CopyOnWriteWeakHashMap implements Map {

	/** the delegate {@link WeakHashMap} */
	private volatile WeakHashMap delegate;

	/** 
	 * Constructs an empty map with the default initial capacity (16) and 
	 * the default load factor (0.75).
	 */
	public CopyOnWriteWeakHashMap() {
		delegate = new WeakHashMap();
	}

	/**
	 * Constructs an empty map with the specified initial capacity and
	 * the default load factor (0.75).
	 *
	 * @param  initialCapacity the initial capacity
	 */
	public CopyOnWriteWeakHashMap(int initialCapacity) {
		delegate = new WeakHashMap(initialCapacity);
	}

	/**
	 * Constructs a new map containing the same mappings as the specified map.
	 *
	 * @param m the map whose mappings are to be placed in this map
	 */
	public CopyOnWriteWeakHashMap(Map m) {
		delegate = new WeakHashMap(m);
	}

	@Override
	public Object put(Object key, Object value) {
		// Writers lock on this map so that two concurrent copies cannot lose each other's changes.
		synchronized (this) {
			// Every write copies the whole current map, changes the copy and then publishes it
			// through the volatile field. Readers therefore see either the old map or the new one,
			// never one that is part of the way through a change. The cost is O(n) per write.
			WeakHashMap temp = new WeakHashMap(delegate);
			Object o = temp.put(key, value);
			delegate = temp;
			return o;
		}
	}

	@Override
	public Object remove(Object key) {
		synchronized (this) {
			WeakHashMap temp = new WeakHashMap(delegate);
			Object o = temp.remove(key);
			delegate = temp;
			return o;
		}
	}

	@Override
	public void putAll(Map m) {
		synchronized (this) {
			WeakHashMap temp = new WeakHashMap(delegate);
			temp.putAll(m);
			delegate = temp;
		}
	}

	@Override
	public void clear() {
		synchronized (this) {
			// Clear publishes a fresh empty map. Iterators already handed out keep walking the old
			// one.
			delegate = new WeakHashMap();
		}
	}
	
	@Override
	public int size() {
		// Reads take no lock and use whatever map was last published. Entries may still disappear
		// at any time when keys are collected.
		return delegate.size();
	}
	
	@Override
	public boolean isEmpty() {
		return delegate.isEmpty();
	}
	
	@Override
	public boolean containsKey(Object key) {
		return delegate.containsKey(key);
	}
	
	@Override
	public boolean containsValue(Object value) {
		return delegate.containsValue(value);
	}
	
	@Override
	public Object get(Object key) {
		return delegate.get(key);
	}
	
	@Override
	public Set keySet() {
		// The views belong to the current delegate. Changes made through them bypass the copy and
		// the lock, and a later write through this map does not show in them.
		return delegate.keySet();
	}
	
	@Override
	public Collection values() {
		return delegate.values();
	}
	
	@Override
	public Set entrySet() {
		return delegate.entrySet();
	}

}
