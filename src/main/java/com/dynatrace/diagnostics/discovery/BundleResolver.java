package com.dynatrace.diagnostics.discovery;

import org.jdom2.Element;

/**
 * Loads resources and classes across multiple bundles.
 * 
 */
public interface BundleResolver {

	/**
	 * Load a {@link Class} belonging to a particular bundle.
	 * 
	 * @return the Class
	 */
	Class<?> loadClass(long bundleId, String className) throws ClassNotFoundException;

	/**
	 * Load XML resources belonging to a bundle.
	 * 
	 * @return an {@link Element} representing the XML file
	 */
	Element loadResource(long bundleId, String resourceName);

}
