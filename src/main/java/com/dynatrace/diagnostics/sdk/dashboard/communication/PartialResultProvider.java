package com.dynatrace.diagnostics.sdk.dashboard.communication;

/**
 * Receives partial results of a long running request before its final result.
 *
 * @param <T> the result type
 */
public interface PartialResultProvider<T> {

	/**
	 * Hands over a partial result.
	 *
	 * @return 1 if the work shall go on, 0 if it shall stop (cancelled or no answer in time)
	 */
	int handlePartialResult(T partialResult);
}
