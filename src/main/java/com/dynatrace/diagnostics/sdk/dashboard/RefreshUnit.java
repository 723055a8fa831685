package com.dynatrace.diagnostics.sdk.dashboard;

/**
 * The unit of the refresh interval.
 */
public enum RefreshUnit {
	/** seconds. */
	SECONDS,
	/** minutes. */
	MINUTES,
	/** hours. */
	HOURS,
	/** days. */
	DAYS;
}
