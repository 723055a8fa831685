package com.dynatrace.diagnostics.sdk.filter;

/**
 * Receives the outcome of applying or clearing a filter on a view.
 */
public interface FilterListener {

	/**
	 * Notifies that the filter has been applied.
	 * 
	 * 
	 * @param filterTaskParams The filter task parameters that were applied.
	 * @param matchCount The number of matches (or {@link Filterable#NO_FILTER_MATCH}).
	 */
	public void notifyFilterApplied(final FilterTaskParams filterTaskParams, final int matchCount);

	/**
	 * Notifies that the filter has been cleared.
	 */
	public void notifyFilterCleared();

}
