/*
 * Lists the ways values can be aggregated, each with a display name from Messages. fromOrd turns a
 * stored ordinal back into a constant.
 */
package com.dynatrace.diagnostics.global;

public enum AggregatorType {

	avg(Messages.AggregatorType_AVERAGE),
	count(Messages.AggregatorType_COUNT),
	last(Messages.AggregatorType_LAST),
	max(Messages.AggregatorType_MAXIMUM),
	min(Messages.AggregatorType_MINIMUM),
	sum(Messages.AggregatorType_SUM),
	first(Messages.AggregatorType_FIRST);
	
	private final String displayName;
	
	private AggregatorType(String displayName) {
		this.displayName = displayName;
	}
	
	public static AggregatorType fromOrd(final int ord) {
		// Ordinals follow declaration order. For example, 6 gives first and 7 throws.
		if (ord < 0 || ord >= values().length) {
			throw new IndexOutOfBoundsException("Invalid AggregatorType ordinal: " + ord);
		}
		return values()[ord];
	}
	
	public String getDisplayName() {
		return this.displayName;
	}
	
}
