/*
 * Contract for serializable objects that report a start time, end time and duration.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes;

import java.io.Serializable;

public abstract interface TimeframeAware extends Serializable {

	public long getStartTime();

	public long getEndTime();

	public long getDuration();
}
