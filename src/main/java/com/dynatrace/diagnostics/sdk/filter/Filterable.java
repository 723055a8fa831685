package com.dynatrace.diagnostics.sdk.filter;

/**
 * {@link Filterable} is the basic interface to define views which can have a filter applied to and eventually also
 * cleared.
 *
 *
 */
public interface Filterable {

	/**
	 * This flag is returned from the {@link #applyFilter(FilterTaskParams)} if no match was found or if the number
	 * of matches is not known for the view.
	 */
	public static final int NO_FILTER_MATCH = -1;

	/**
	 * This flag is returned from the {@link #applyFilter(FilterTaskParams)} if the filtering was cancelled.
	 */
	public static final int FILTER_CANCELLED = -2;

	/**
	 * @return true if the view is of a type that can be filtered
	 */
	public boolean isFilterable();

	/**
	 * Apply the filter string on the view. If there is no such filter, then the complete content of the view will be
	 * shown. The number of matches depends on the view type.
	 *
	 * @param filterTaskParams The filter parameters to be applied.
	 * @return the number of matches for this view or {@link #NO_FILTER_MATCH} if none were found or this is an unknown view
	 *         type or {@link #FILTER_CANCELLED} if the filtering was cancelled.
	 */
	public int applyFilter(final FilterTaskParams filterTaskParams);

	/**
	 * Clears the filter string on the view.
	 *
	 */
	void clearFilter();

}
