/*
 * Target that a FilterControl either applies a filter string to or clears. isFilterable decides
 * whether the target takes part in a run.
 */
package com.dynatrace.diagnostics.sdk.ui.components.filter;

public interface Filterable {
	boolean isFilterable();
	void applyFilter(String filterString);
	void clearFilter();
}
