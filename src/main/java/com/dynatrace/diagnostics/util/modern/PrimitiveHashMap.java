package com.dynatrace.diagnostics.util.modern;

/**
 * A map from int keys to values, without boxing the keys.
 */
public interface PrimitiveHashMap<V> {

	/**
	 * The key is a plain int, so it can never be null.
	 */
	V get(int key);

	V put(int key, V value);
}
