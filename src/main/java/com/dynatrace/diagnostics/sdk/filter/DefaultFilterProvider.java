package com.dynatrace.diagnostics.sdk.filter;

/**
 * The {@link DefaultFilterProvider} gives a default implementation of the {@link FilterProvider} that can be
 * subclassed.
 *
 *
 */
public abstract class DefaultFilterProvider implements FilterProvider {

	/**
	 * Views inherit this filter. applyFilter only stores the params and reports NO_FILTER_MATCH.
	 */
	protected final DefaultFilter currentFilter = new DefaultFilter();

	@Override
	public final int forceFilter() {
		// Reapplies the stored params, which are null after clearFilter.
		return applyFilter(getCurrentFilterTaskParams());
	}

	@Override
	public final FilterTaskParams getCurrentFilterTaskParams() {
		return currentFilter.getFilterTaskParams();
	}

	@Override
	public final boolean hasEqualFilter(final String filterString) {
		return (isEqualToFilterString(this, filterString));
	}

	@Override
	public int applyFilter(FilterTaskParams filterTaskParams) {
		this.currentFilter.setFilterTaskParams(filterTaskParams);
		return Filterable.NO_FILTER_MATCH;
	}

	/**
	 * @deprecated delegates to {@link #applyFilter(FilterTaskParams)} with case-insensitive matching
	 */
	@Deprecated
	public void applyFilter(String filterString){
		// Passing false to FilterTaskParams makes the matching case-insensitive.
		applyFilter(new FilterTaskParams(filterString, false));
	}

	@Override
	public void clearFilter() {
		this.currentFilter.clear();
	}

	@Override
	public boolean isFilterable() {
		return true;
	}

	/**
	 * Helper function to determine if the filter text of the given {@link FilterProvider} is equal to the given filter
	 * text.
	 * 
	 * 
	 * @param filterProvider The filter provider to check the filter text against.
	 * @param filterText The filter text to check against.
	 * @return True if both filter texts are <code>null</code> or if they are equal; false otherwise
	 */
	public static boolean isEqualToFilterString(final FilterProvider filterProvider, final String filterText) {
		String currentFilterString = null;
		final FilterTaskParams taskParams = filterProvider.getCurrentFilterTaskParams();
		if (taskParams != null) {
			currentFilterString = taskParams.getFilterText();
		}

		// Both null counts as equal. A non-null text is compared with equals, so case matters.
		if ((filterText == null) && (currentFilterString == null)) {
			return true;
		}
		return ((currentFilterString != null) && currentFilterString.equals(filterText));
	}

}
