package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter;

/**
 * Marks an implementation to be aware of the cost that filtering on this instance may produce.
 */
public interface FilteringCostAware {

	public static final int NO_COST = 0;
	public static final int COMPARE_COST = 1;

	/**
	 * The default EQUALS cost, 3 times the compare costs.<br>
	 * Start at 3 times the compare costs to leave enough room for lower costs.
	 */
	public static final int DEFAULT_EQUALS_COST = COMPARE_COST * 3;
	
	/**
	 * The filtering cost which is the estimated total comparisons that may be performed.
	 * To make this independent from a hardware / jvm equivalent we count the comparisons by 
	 * multiplying the estimated filtered objects with the cost factor. This cost factor will be determined 
	 * by the implementation class. The implementation classes shall give advice on how to count the filtering costs.<br>
	 * <br>
	 * Performance optimizations like short circuits, but also lazy loading or caching shouldn't be considered!
	 */
	int getFilteringCost();

}
