package com.dynatrace.diagnostics.core.sampling;

/**
 * Base interface for sampling options.
 */
public interface SamplingModeConfiguration {

	/**
	 * Intervals are in milliseconds, as the getter states.
	 */
	public void setInterval(int intervalMillis);

	/**
	 * @return interval in miliseconds
	 */
	public int getInterval();

	/**
	 * Durations are in milliseconds, as the getter states.
	 */
	public void setDuration(long durationMillis);

	/**
	 * @return duration in miliseconds
	 */
	public long getDuration();
}
