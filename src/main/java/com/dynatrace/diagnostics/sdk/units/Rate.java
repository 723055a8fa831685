package com.dynatrace.diagnostics.sdk.units;

/**
 * Periods a rate refers to; purepath is the 10 s interval of PurePath measures.
 */
public enum Rate {
	/**
	 * Declaration order sets ordinal(); reordering changes ordinals and compareTo results.
	 */
	sec, min, hour, day, week, month, year, purepath
}
