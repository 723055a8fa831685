package com.dynatrace.diagnostics.global;

/**
 * Source of clock drift between a remote and the local clock, in milliseconds.
 */
public interface DriftProviderInterface {

	/**
	 * @return drift
	 */
	long getDriftTimeMillis();

	/**
	 * @return minimum drift
	 */
	long getMinDriftTimeMillis();
}
