package com.dynatrace.diagnostics.metadata;

/**
 * Represents a reference from one object to another.
 */
public interface Reference<T> {

	/**
	 * Returns the referenced object.
	 */
	public T get();
	
	/**
	 * @return true if it is an actual reference, and not just an "unknown" object
	 */
	public boolean isResolved();
}
