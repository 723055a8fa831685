package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * This class defines a fixed timeframe of the last 90 days of data.
 * 
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class Last90d extends LocationIndependentTimeframe {

	/**
	 * The version of this class
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * This is created lazily on first getInstance. It holds no state, so every caller shares one
	 * object.
	 */
	private static Last90d instance;

	/**
	 * Private constructor for {@link Last90d}.
	 */
	private Last90d() {
	}

	/**
	 * Gets the one and only instance of {@link Last90d} in this classloader.
	 * 
	 * @return the instance of {@link Last90d}
	 */
	public static Last90d getInstance() {
		// The instance is created on first use.
		if (instance == null) {
			instance = new Last90d();
		}
		return instance;
	}

	@Override
	public long getStartTime(long absoluteCurrentTimestamp) {
		// The L suffix makes this long arithmetic. 90 days is 7,776,000,000 ms, which exceeds the
		// int range.
		return absoluteCurrentTimestamp - 90 * 24 * 60 * 60 * 1000L;
	}

	@Override
	public long getEndTime(long absoluteCurrentTimestamp) {
		return absoluteCurrentTimestamp;
	}

	@Override
	public long getDuration(long absoluteCurrentTimestamp) {
		// This is always 7,776,000,000 ms, independent of the timestamp.
		return getEndTime(absoluteCurrentTimestamp) - getStartTime(absoluteCurrentTimestamp);
	}

	@Override
	public TimeframeType getTimeframeType() {
		return TimeframeType.Last90d;
	}

}
