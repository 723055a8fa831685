package com.dynatrace.diagnostics.pdk;

/**
 * This interface represents a plugin.
 */
public interface Plugin {
}
