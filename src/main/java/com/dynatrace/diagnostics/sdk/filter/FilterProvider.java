package com.dynatrace.diagnostics.sdk.filter;

/**
 * {@link FilterProvider} allows views to provide self filtering functionality. Extends interface {@link Filterable}
 * with getters for filter-specific values.
 *
 *
 */
public interface FilterProvider extends Filterable {

	/**
	 * @return the current applied {@link FilterTaskParams}s
	 *
	 */
	public FilterTaskParams getCurrentFilterTaskParams();

	/**
	 * Checks if the filter text currently applied is equal to the filter text passed in.
	 *
	 * @param filterText The filter text to check for.
	 * @return <code>True</code> if the filter text is equal to the one passed in;<code>false</code> otherwise.
	 */
	public boolean hasEqualFilter(final String filterText);

	/**
	 * Forces the filter to be applied.
	 *
	 * @return The number of matches or {@link #NO_FILTER_MATCH}
	 *
	 */
	public int forceFilter();

	/**
	 * Forces the filter to be applied.
	 *
	 * @param bypassIfNoFilter
	 *            If flag is set then the filter will only be applied if any filter text is set at all.
	 * @return The number of matches or {@link #NO_FILTER_MATCH}
	 *
	 */
	public int forceFilter(boolean bypassIfNoFilter);

}
