/*
 * A key/value pair that saves itself as two memento attributes and reads them back. Equality and
 * hash use only the key, so a hash-based collection keeps one entry per key, whatever the values.
 */
package com.dynatrace.diagnostics.sdk.cmdb;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;

import java.util.Objects;

/**
 * A key/value property of a (host) service. Properties are equal when their keys are, so a host
 * service property overrides the service property of the same key.
 */
public class CmdbProperty implements StatefulObjectInterface {

	private static final String ATTRIBUTE_KEY = "key";
	private static final String ATTRIBUTE_VALUE = "value";

	private String key;
	private String value;

	/**
	 * Leaves key and value null until restoreState fills them.
	 */
	public CmdbProperty() {
	}

	public CmdbProperty(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String getMementoTypeId() {
		return "property";
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		memento.putString(ATTRIBUTE_KEY, key);
		memento.putString(ATTRIBUTE_VALUE, value);
	}

	@Override
	public void restoreState(MementoInterface memento, StatefulObjectCacheInterface cache) throws IllegalArgumentException {
		// An attribute missing from the memento keeps the current field value rather than becoming
		// null.
		key = memento.getString(ATTRIBUTE_KEY, key);
		value = memento.getString(ATTRIBUTE_VALUE, value);
	}

	@Override
	public CmdbProperty clone() {
		try {
			// A shallow copy is enough here, since both fields are immutable strings.
			return (CmdbProperty) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.getMessage());
		}
	}

	@Override
	public boolean equals(Object obj) {
		// Only the key counts: properties with equal keys but different values are equal, and two
		// null keys match.
		return obj instanceof CmdbProperty && Objects.equals(key, ((CmdbProperty) obj).key);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(key);
	}

	@Override
	public String toString() {
		return key + "=" + value;
	}
}
