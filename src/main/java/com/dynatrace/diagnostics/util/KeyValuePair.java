package com.dynatrace.diagnostics.util;

/**
 * An immutable pair of a key and its value.
 *
 * @param <K> the key type
 * @param <V> the value type
 */
public class KeyValuePair<K, V> {

	private final K key;
	private final V value;

	public KeyValuePair(K key, V value) {
		this.key = key;
		this.value = value;
	}

	public K getKey() {
		return key;
	}

	public V getValue() {
		return value;
	}

	@Override
	public boolean equals(Object obj) {
		// Type arguments are erased at runtime, so pairs of different declared types are equal
		// when key and value are.
		if (!(obj instanceof KeyValuePair)) {
			return false;
		}
		KeyValuePair<?, ?> other = (KeyValuePair<?, ?>) obj;
		return ObjectUtil.equals(key, other.key) && ObjectUtil.equals(value, other.value);
	}

	@Override
	public int hashCode() {
		// Consistent with equals; null counts as 0, e.g. a pair of two nulls hashes to 31 * 527 =
		// 16337.
		return ObjectUtil.contributeHashCode(ObjectUtil.contributeHashCode(17, key), value);
	}

	@Override
	public String toString() {
		return key + "=" + value;
	}
}
