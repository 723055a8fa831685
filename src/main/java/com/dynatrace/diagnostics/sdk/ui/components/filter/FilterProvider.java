/*
 * A Filterable that also reports its current filter string, compares a string with it and can be
 * told to apply its filter.
 */
package com.dynatrace.diagnostics.sdk.ui.components.filter;

public interface FilterProvider extends Filterable {
	String getCurrentFilter();
	boolean hasEqualFilter( String filter );
	void forceFilter();
}
