/*
 * Single-method callback that turns a value of type T into a String.
 */
package com.dynatrace.diagnostics.sdk.ui.utils;

public interface TextEnumerationHelper<T> {
	public String getString(T value);
}
