package com.dynatrace.diagnostics.sdk.units;

/**
 * Aggregation of a JMX measure. The ordinal is written to the wire, so new constants go at the end.
 */
public enum AggrType {
	count, avg, min, max, last, first, sum;

	/**
	 * @return the type with the given ordinal, or null if there is none.
	 */
	public static AggrType fromOrdinal(int ordinal) {
		// Out-of-range ordinals such as -1 or 7 give null, not an exception.
		return ordinal < 0 || ordinal >= values().length ? null : values()[ordinal];
	}
}
