package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * This class defines a fixed timeframe of the last 365 days of data.
 * 
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class Last365d extends LocationIndependentTimeframe {

	/**
	 * The version of this class
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * This is created lazily on first getInstance. It holds no state, so every caller shares one
	 * object.
	 */
	private static Last365d instance;

	/**
	 * Private constructor for {@link Last365d}.
	 */
	private Last365d() {
	}

	/**
	 * Gets the one and only instance of {@link Last365d} in this classloader.
	 * 
	 * @return the instance of {@link Last365d}
	 */
	public static Last365d getInstance() {
		// The instance is created on first use.
		if (instance == null) {
			instance = new Last365d();
		}
		return instance;
	}

	@Override
	public long getStartTime(long absoluteCurrentTimestamp) {
		// The L suffix makes this long arithmetic. 365 days is 31,536,000,000 ms, and leap days
		// are not counted.
		return absoluteCurrentTimestamp - 365 * 24 * 60 * 60 * 1000L;
	}

	@Override
	public long getEndTime(long absoluteCurrentTimestamp) {
		return absoluteCurrentTimestamp;
	}

	@Override
	public long getDuration(long absoluteCurrentTimestamp) {
		// This is always 31,536,000,000 ms, independent of the timestamp.
		return getEndTime(absoluteCurrentTimestamp) - getStartTime(absoluteCurrentTimestamp);
	}

	@Override
	public TimeframeType getTimeframeType() {
		return TimeframeType.Last365d;
	}

}
