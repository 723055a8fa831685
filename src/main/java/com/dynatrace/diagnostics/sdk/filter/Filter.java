package com.dynatrace.diagnostics.sdk.filter;

import java.util.Collection;

/**
 * A interface that specifies how UI elements delegate filtering to a filter object.
 * 
 *
 * 
 */
public interface Filter {

	/**
	 * Determines if a filter is currently applied, i.e. if {@link Filter#getFilter()} returns a non-empty array.
	 * 
	 * @return true if a filter is currently applied false otherwise.
	 */
	public boolean isActive();

	/**
	 * Helper function to determine if the given labels match a filter.
	 * 
	 * 
	 * @param labels The labels the filter should be matched against.
	 * @return true if every filter term is contained in at least one of the labels or if no filter is active.
	 */
	public boolean accepts(final Collection<String> labels);

	/**
	 * Helper function to determine if the filter currently applied to the filter areas accepts the given label.
	 * 
	 * 
	 * @param label The label to be checked.
	 * @return true if the label contains at least one of the filter terms or if no filter is active.
	 */
	public boolean accepts(final String label);

	/**
	 * Sets the filter task parameters from which the filtered terms will be extracted.
	 * 
	 * 
	 * @param filterTaskParams The filter task parameters to be used
	 */
	public void setFilterTaskParams(final FilterTaskParams filterTaskParams);

	/**
	 * @return Returns the terms this filter uses.
	 */
	public String[] getFilter();

	/**
	 * @return Returns the filter string as it was set.
	 *
	 * 
	 */
	public String getFilterString();

	/**
	 * 
	 * @return the FilterTaskParams which have been previously set
	 */
	public FilterTaskParams getFilterTaskParams();

	/**
	 * Clears all filter tasks and removes all filter parameters
	 */
	public void clear();

	/**
	 * Determines if the given filter params are a refinement of the current params, i.e. if the given filter text
	 * contains the current one.
	 * 
	 * @param params The filter task parameters to be compared.
	 * @return <code>true</code> if the given params are more specific than the current parameters.
	 */
	public boolean isFilterRefinement(final FilterTaskParams params);
}
