package com.dynatrace.diagnostics.sdk.scheduling;

/**
 * Takes the results a producer hands over while it runs.
 */
public interface ResultReceiver<T> {

	/**
	 * Called for each result the producer hands over.
	 */
	void setResult(T result);
}
