/*
 * Holds migration properties in an insertion-ordered list with unique keys when filled through
 * addProperty; getProperty and iteration read that list directly.
 */
package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.pdk.Property;
import com.dynatrace.diagnostics.pdk.PropertyContainer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PropertyContainer35Impl implements PropertyContainer {

	private List<Property> properties;

	public PropertyContainer35Impl(int initialCapacity) {
		properties = new ArrayList<Property>(initialCapacity);
	}
	
	@Override
	public boolean addProperty(String key, String type, String value) {

		// Key and type are required, while a null value is accepted.
		if (key == null) {
			throw new IllegalArgumentException("Parameter key cannot be null");
		} else if (type == null) {
			throw new IllegalArgumentException("Parameter type cannot be null");
		}

		// A duplicate key is rejected with false, keeping the first entry.
		for (Property prop : properties) {
			if (prop.getKey().equals(key)) return false;
		}
		
		return properties.add(new Property35Impl(key, type, value));	
	}

	@Override
	public Property getProperty(String key) {
		if (key == null) return null;
		for (Property property: properties) {
			if (key.equals(property.getKey())) return property;
		}
		return null;
	}

	/**
	 * Unlike addProperty, this appends without the null or duplicate-key checks.
	 */
	public boolean add(Property property) {
		return properties.add(property);
	}

	@Override
	public boolean remove(Property property) {
		return properties.remove(property);
	}

	@Override
	public void clear() {
		properties.clear();		
	}

	@Override
	public int size() {
		return properties.size();
	}

	@Override
	public Iterator<Property> iterator() {
		return properties.iterator();
	}

}
