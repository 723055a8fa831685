/*
 * Iterable properties, added from type, key and value, looked up by key.
 */
package com.dynatrace.diagnostics.pdk;

public interface PropertyContainer extends Iterable<Property> {
	
	boolean addProperty(String type, String key, String value);
	
	Property getProperty(String key);

	boolean remove(Property property);
	
	void clear();
	
	int size();
}
