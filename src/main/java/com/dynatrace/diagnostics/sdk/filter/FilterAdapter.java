package com.dynatrace.diagnostics.sdk.filter;

/**
 * Simple adapter class which implements all methods with empty bodies.
 * 
 */
public class FilterAdapter implements FilterListener {

	/**
	 * Subclasses override only the callbacks they need.
	 */
	@Override
	public void notifyFilterApplied(final FilterTaskParams filterTaskParams, final int matchCount) {
		// no-op
	}

	@Override
	public void notifyFilterCleared() {
		// no-op
	}

}
