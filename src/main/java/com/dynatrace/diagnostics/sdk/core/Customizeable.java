/*
 * Declares a single customize callback that takes no arguments and returns nothing.
 */
package com.dynatrace.diagnostics.sdk.core;

public interface Customizeable {
	public abstract void customize();
}
