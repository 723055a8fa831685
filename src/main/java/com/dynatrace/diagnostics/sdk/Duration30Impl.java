package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.pdk.Duration;
import com.dynatrace.diagnostics.sdk.resources.BaseConstants;

/**
 * Implementation of the duration information.
 */
public class Duration30Impl implements Duration {

	/**
	 * The marker value is only stored; isSet, not this value, decides whether a duration is known.
	 */
	private static final long UNSET_DURATION = -1L;
	private final long durationInMs;
	private final boolean set;

	/**
	 * Creates a new duration where the value is unknown yet.
	 */
	public Duration30Impl() {
		durationInMs = UNSET_DURATION;
		set = false;
	}

	/**
	 * Creates a new duration with a specific value.
	 * 
	 * @param durationInMs
	 *            the time in milliseconds.
	 */
	public Duration30Impl(long durationInMs) {
		// Any value, zero or negative included, counts as set, so -1 passed here differs from the
		// no-argument constructor.
		this.durationInMs = durationInMs;
		this.set = true;
	}

	@Override
	public long getDurationInMs() {
		return durationInMs;
	}

	@Override
	public boolean isSet() {
		return set;
	}

	@Override
	public String toString() {
		// An unset duration is shown as a dash instead of the marker value.
		return isSet() ? BaseConstants.FORMAT_DURATION.format(durationInMs) : "-";
	}

}
