package com.dynatrace.diagnostics.sdk.events;

/**
 * Asks a dashboard or its portlets to fetch their data again.
 */
public class RefreshEvent {

	/**
	 * What caused a portlet to refresh its data.
	 */
	public enum RefreshEventTrigger {
		/** the user asked for it */
		User,
		/** the automatic refresh */
		Auto,
		/** the first refresh after opening */
		InitialRefresh,
		/** the user asked for an exact analysis instead of a sampled one */
		ForceExactAnalysis
	}
}
