package com.dynatrace.diagnostics.sdk.units;

/**
 * Ways of aggregating measurements; Pct takes the percentile as parameter.
 */
public enum Aggregation {
	/**
	 * Declaration order sets ordinal(); reordering changes ordinals and compareTo results.
	 */
	Avg, Min, Max, Sum, Count, Pct, Pct100, Last
}
