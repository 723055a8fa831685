package com.dynatrace.diagnostics.sdk.filter;

/**
 * Helper class that can be used for storing the filter parameters to be applied.
 * 
 */
public class FilterTaskParams {

	private final String filterText;
	private final boolean matchingCase;
	/**
	 * The flag is volatile because another thread may cancel a running filter task, and the flag
	 * is only ever set, never reset.
	 */
	private volatile boolean cancelled = false;

	public FilterTaskParams(final String filterText, final boolean matchingCase) {
		this.filterText = filterText;
		this.matchingCase = matchingCase;
	}

	/**
	 * @return the filterText
	 */
	public String getFilterText() {
		return filterText;
	}

	/**
	 * @return whether or not this filter is case sensitive
	 */
	public boolean isMatchingCase() {
		return matchingCase;
	}

	public void setCancelled() {
		this.cancelled = true;
	}

	public boolean isCancelled() {
		return this.cancelled;
	}

}
