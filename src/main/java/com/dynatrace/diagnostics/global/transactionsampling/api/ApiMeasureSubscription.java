package com.dynatrace.diagnostics.global.transactionsampling.api;

/**
 * Receives the pairs of API index and name for measure subscriptions.
 */
public interface ApiMeasureSubscription {

	/**
	 * Adds a new subscription
	 * @param apiIndex the index of the API
	 * @param api the name of the API
	 */
	void addSubscription(int apiIndex, String api);

}
