/*
 * Gives read access to attributes looked up by a string key.
 */
package com.dynatrace.diagnostics.sdk.memento;

public interface PasteContext {
	public Object getAttribute(String key);
}
