package com.dynatrace.diagnostics.util.modern;

import java.util.Collection;

/**
 * The int-keyed hash map of {@link com.dynatrace.diagnostics.sdk.agent.shared.IntHashMap} with typed
 * values.
 */
@SuppressWarnings("unchecked")
public class IntHashMap<V> extends com.dynatrace.diagnostics.sdk.agent.shared.IntHashMap {

	public IntHashMap() {
		super();
	}

	public IntHashMap(int initialCapacity) {
		super(initialCapacity);
	}

	@Override
	public V get(int key) {
		return (V) super.get(key);
	}

	/** Puts a value of type V (the parameter keeps the type of the inherited method). */
	@Override
	public V put(int key, Object value) {
		// The value is not checked: any object can be stored, and the cast to V on a later get can
		// fail at the caller.
		return (V) super.put(key, value);
	}

	@Override
	public V remove(int key) {
		return (V) super.remove(key);
	}

	@Override
	public Collection<V> values() {
		// This is typed V by assertion only; the values are not checked.
		return super.values();
	}

	@Override
	public Collection<Entry> entries() {
		return super.entries();
	}
}
