package com.dynatrace.diagnostics.scheduling.api;

/**
 * Used for objects that have a name.
 * 
 */
public interface NameProvider {
	/**
	 * Returns the name of the object.
	 *
	 * @return the name
	 */
	String getName();

}
