package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * This class defines a fixed timeframe of the last 180 days of data.
 * 
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class Last180d extends LocationIndependentTimeframe {

	/**
	 * The version of this class
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * This is created lazily on first getInstance. It holds no state, so every caller shares one
	 * object.
	 */
	private static Last180d instance;

	/**
	 * Private constructor for {@link Last180d}.
	 */
	private Last180d() {
	}

	/**
	 * Gets the one and only instance of {@link Last180d} in this classloader.
	 * 
	 * @return the instance of {@link Last180d}
	 */
	public static Last180d getInstance() {
		// The instance is created on first use.
		if (instance == null) {
			instance = new Last180d();
		}
		return instance;
	}

	@Override
	public long getStartTime(long absoluteCurrentTimestamp) {
		// The L suffix makes this long arithmetic. 180 days is 15,552,000,000 ms, which exceeds
		// the int range.
		return absoluteCurrentTimestamp - 180 * 24 * 60 * 60 * 1000L;
	}

	@Override
	public long getEndTime(long absoluteCurrentTimestamp) {
		return absoluteCurrentTimestamp;
	}

	@Override
	public long getDuration(long absoluteCurrentTimestamp) {
		// This is always 15,552,000,000 ms. Days are a fixed 24 h here, with no calendar
		// adjustment.
		return getEndTime(absoluteCurrentTimestamp) - getStartTime(absoluteCurrentTimestamp);
	}

	@Override
	public TimeframeType getTimeframeType() {
		return TimeframeType.Last180d;
	}

}
