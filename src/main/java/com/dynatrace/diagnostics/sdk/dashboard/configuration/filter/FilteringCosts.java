/*
 * Provides static helpers that sum or order FilteringCostAware objects by the value from
 * getFilteringCost.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * Provides utility functions for the filtering cost.
 *
 */
public class FilteringCosts {

	private static final Comparator<? super FilteringCostAware> FILTERING_COST_COMPARATOR = new Comparator<FilteringCostAware>() {
		@Override 
		public int compare(final FilteringCostAware costs1, final FilteringCostAware costs2) {
			return Integer.compare(costs1.getFilteringCost(), costs2.getFilteringCost());
		}
	};
	
	

	
	/**
	 * A null iterable gives 0, and so does an empty one. For example, costs 1 and 3 sum to 4.
	 */
	public static int getCumulativeFilteringCost(final Iterable<? extends FilteringCostAware> filteringCostAware) {
		if (filteringCostAware == null) {
			return 0;
		}
		int cumulativeCost = 0;
		for (FilteringCostAware next : filteringCostAware) {
			cumulativeCost += next.getFilteringCost();
		}
		return cumulativeCost;
	}
	
	/**
	 * Sorts a copy in ascending cost order and returns it unmodifiable, leaving the input
	 * unchanged. Null input throws NullPointerException. The sort is stable, so equal costs keep
	 * their order; costs 3, 1, 3 give 1, 3, 3.
	 */
	public static <T extends FilteringCostAware> List<T> sortAccordingToCost(Collection<T> candidates) {
		List<T> result = new ArrayList<T>();
		result.addAll(Objects.requireNonNull(candidates, "The elements to sort must not be null"));
		Collections.sort(result, FILTERING_COST_COMPARATOR);
		return Collections.unmodifiableList(result);
	}

}
