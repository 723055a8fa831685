package com.dynatrace.diagnostics.pdk;

/**
 * One threshold of a measure: its kind (severe or warning, upper or lower) and its value.
 */
public interface Threshold {

	/**
	 * Each constant pairs a direction (upper or lower) with a severity (severe or warning).
	 */
	public enum Type {
		UpperSevere, UpperWarning, LowerWarning, LowerSevere
	}

	Type getType();

	Value getValue();
}
