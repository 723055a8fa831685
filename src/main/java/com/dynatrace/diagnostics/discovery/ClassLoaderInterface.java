package com.dynatrace.diagnostics.discovery;

/**
 * Loads classes by name.
 * 
 */
public interface ClassLoaderInterface {
	
	<T> Class<T> loadClass(String clazz) throws ClassNotFoundException;

}
