/*
 * Callback interface that is given a FilterEvent when a filter changes and returns a boolean.
 */
package com.dynatrace.diagnostics.sdk.ui.components.filter;

public interface FilterEventListener {
	boolean filterChanged(FilterEvent event);
}
