package com.dynatrace.diagnostics.sdk.ui.utils;

/**
 * Define property getters and setters
 * 
 * @param <T>
 *            The property value type
 */
public interface Property<T> {

	/**
	 * Retrieves the property value
	 */
	public abstract T get();

	/**
	 * Sets the property value
	 */
	public abstract void set(T value);

}
