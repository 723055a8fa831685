/*
 * Keeps one AND-combined filter that subclasses can reach and exposes it as a string, leaving
 * forceFilter to each subclass. applyFilter adds a term to it, clearFilter empties it,
 * getCurrentFilter reads its string form, and hasEqualFilter compares that string with a candidate
 * through the static helper.
 */
package com.dynatrace.diagnostics.sdk.ui.components.filter;

import com.dynatrace.diagnostics.sdk.ui.components.tree.DefaultAndFilter;

public abstract class DefaultFilterProvider implements FilterProvider {

	/**
	 * Shared with subclasses and accumulates every applied term until clearFilter runs.
	 */
	protected final DefaultAndFilter currentFilter = new DefaultAndFilter(); 

	/* (non-Javadoc)
	 * @see com.dynatrace.diagnostics.sdk.ui.components.filter.FilterProvider#forceFilter()
	 */
	public abstract void forceFilter();
	
	/* (non-Javadoc)
	 * @see com.dynatrace.diagnostics.sdk.ui.components.filter.FilterProvider#getCurrentFilter()
	 */
	public final String getCurrentFilter()
	{
		return currentFilter.getFilterString();
	}
	
	/* (non-Javadoc)
	 * @see com.dynatrace.diagnostics.sdk.ui.components.filter.FilterProvider#hasEqualFilter(java.lang.String)
	 */
	public final boolean hasEqualFilter(String filter)
	{
		return isEqualToFilterString(this, filter);
	}
	
	/* (non-Javadoc)
	 * @see com.dynatrace.diagnostics.sdk.ui.components.filter.FilterProvider#applyFilter(java.lang.String)
	 */
	public void applyFilter(String filterParam)
	{
		currentFilter.addFilter(filterParam);
	}
	
	/* (non-Javadoc)
	 * @see com.dynatrace.diagnostics.sdk.ui.components.filter.FilterProvider#clearFilter()
	 */
	public void clearFilter()
	{
		currentFilter.clear();
	}
	
	/* (non-Javadoc)
	 * @see com.dynatrace.diagnostics.sdk.ui.components.filter.FilterProvider#isFilterable()
	 */
	public boolean isFilterable() {
		return true;
	}
	
	/**
	 * Both null counts as equal; if only one side is null the result is false, because a null
	 * current filter short-circuits and equals(null) returns false.
	 */
	public static  boolean isEqualToFilterString(FilterProvider filterProvider, String filter)
	{
		String currentFilter = filterProvider.getCurrentFilter();
		if (filter == null && currentFilter == null)
		{
			return true;
		}
		return currentFilter != null && currentFilter.equals(filter);
	}

}
