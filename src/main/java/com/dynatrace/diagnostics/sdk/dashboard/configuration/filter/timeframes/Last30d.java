package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * This class defines a fixed timeframe of the last 30 days of data.
 * 
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class Last30d extends LocationIndependentTimeframe {

	/**
	 * The version of this class
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * This is created lazily on first getInstance. It holds no state, so every caller shares one
	 * object.
	 */
	private static Last30d instance;

	/**
	 * Private constructor for {@link Last30d}.
	 */
	private Last30d() {
	}

	/**
	 * Gets the one and only instance of {@link Last30d} in this classloader.
	 * 
	 * @return the instance of {@link Last30d}
	 */
	public static Last30d getInstance() {
		// The instance is created on first use.
		if (instance == null) {
			instance = new Last30d();
		}
		return instance;
	}

	@Override
	public long getStartTime(long absoluteCurrentTimestamp) {
		// The L suffix makes this long arithmetic. 30 days is 2,592,000,000 ms, which exceeds
		// Integer.MAX_VALUE.
		return absoluteCurrentTimestamp - 30 * 24 * 60 * 60 * 1000L;
	}

	@Override
	public long getEndTime(long absoluteCurrentTimestamp) {
		return absoluteCurrentTimestamp;
	}

	@Override
	public long getDuration(long absoluteCurrentTimestamp) {
		// This is always 2,592,000,000 ms. Days are a fixed 24 h, not calendar months.
		return getEndTime(absoluteCurrentTimestamp) - getStartTime(absoluteCurrentTimestamp);
	}

	@Override
	public TimeframeType getTimeframeType() {
		return TimeframeType.Last30d;
	}

}
