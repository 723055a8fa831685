/*
 * Gathers the element names, attribute names and version strings used in the XML configuration
 * format, from the root element down to plugin extensions.
 */
package com.dynatrace.diagnostics.global;

public class XMLConfigConstants {

	public static final String ELEMENT_ROOT = "dynatrace";
	
	public static final String VERSION_21 = "2.1";
	public static final String VERSION_20 = "2.0";
	public static final String VERSION_10 = "1.0";
	
	public static final String ELEMENT_PLUGIN = "plugin";
	public static final String ELEMENT_EXTENSION = "extension";

	public static final String ATTRIBUTE_EXTENSION_ID = "id";
	public static final String ATTRIBUTE_EXTENSION_POINT = "point";
	
}
