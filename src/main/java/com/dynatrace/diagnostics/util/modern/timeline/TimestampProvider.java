package com.dynatrace.diagnostics.util.modern.timeline;

/**
 * A source of the current time.
 */
public interface TimestampProvider {

	/**
	 * Callers get the time through this, so any clock can be supplied.
	 */
	long getCurrentTimestamp();
}
