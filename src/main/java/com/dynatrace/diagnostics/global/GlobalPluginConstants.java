/*
 * Shared string constants for locating and reading plugin bundle metadata: the manifest path,
 * default manifest versions, bundle header names, and the plugin.xml and fragment.xml file names
 * with their element and attribute names.
 */
package com.dynatrace.diagnostics.global;

public interface GlobalPluginConstants
{
	String[] PATH_MANIFEST = { "META-INF", "MANIFEST.MF" }; //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * Joined from the two segments above, giving the slash-separated META-INF/MANIFEST.MF.
	 */
	String PATH_MANIFEST_ENTRY = PATH_MANIFEST[0] + "/" + PATH_MANIFEST[1];
	String DEFAULT_MANIFEST_VERSION = "1.0"; //$NON-NLS-1$
	String DEFAULT_BUNDLE_MANIFEST_VERSION = "2"; //$NON-NLS-1$
	String SINGLETON = ";singleton:=true"; //$NON-NLS-1$
	String BUNDLE_VERSION_ATTRIBUTE = "Bundle-Version"; //$NON-NLS-1$
	String BUNDLE_NAME_ATTRIBUTE = "Bundle-SymbolicName"; //$NON-NLS-1$

	String PATH_PLUGIN_XML = "plugin.xml"; //$NON-NLS-1$
	String PATH_FRAGMENT_XML = "fragment.xml"; //$NON-NLS-1$
	String PLUGIN_XML_ELEMENT_EXTENSION = "extension"; //$NON-NLS-1$
	String PLUGIN_XML_ATTRIBUTE_POINT = "point"; //$NON-NLS-1$
	String PLUGIN_XML_ATTRIBUTE_ID = "id"; //$NON-NLS-1$
}
