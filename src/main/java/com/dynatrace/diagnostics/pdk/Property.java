/*
 * Plugin property with a string key, a string value and a type string; the constants name types
 * such as long, password and list.
 */
package com.dynatrace.diagnostics.pdk;

public interface Property {

	String PROPERTY_TYPE_BOOLEAN = "boolean";
	String PROPERTY_TYPE_DATE = "date";
	String PROPERTY_TYPE_DOUBLE = "double";
	String PROPERTY_TYPE_LONG = "long";
	String PROPERTY_TYPE_PASSWORD = "password";
	String PROPERTY_TYPE_STRING = "string";
	String PROPERTY_TYPE_URL = "url";
	String PROPERTY_TYPE_LIST = "list";
	
	String getKey();
	
	String getValue();

	String getType();

	void setValue(String value);
}
