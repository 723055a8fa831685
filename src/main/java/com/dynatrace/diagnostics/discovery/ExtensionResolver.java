package com.dynatrace.diagnostics.discovery;

import java.net.URL;

import org.jdom2.Element;

/**
 * Loads classes, resources and configuration on behalf of a named contributor.
 */
public interface ExtensionResolver {
	
	<T> Class<T> loadClass(String extensionId, String className) throws ClassNotFoundException;
	
	URL loadResource(String extensionId, String resourceName);
	
	/**
	 * Returns the configuration elements contributed for one extension id.
	 */
	Element[] getConfigs(String extensionId);
	
	String getContributorVersion(String extensionId);

	/**
	 * @param contributor the name of the contributor / extension folder
	 * @return the actual version of the contributor
	 */
	String getActualContributorVersion(String contributor);

	/**
	 * @param contributor the id of the plugin contributor
	 * @return the name of the vendor
	 */
	String getVendor(String contributor);
}
