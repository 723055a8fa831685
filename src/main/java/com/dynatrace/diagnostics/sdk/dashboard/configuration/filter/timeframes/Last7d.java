package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * This class defines a fixed timeframe of the last 7 days of data.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class Last7d extends LocationIndependentTimeframe {

	/**
	 * The version of this class
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * This is created lazily on first getInstance. It holds no state, so every caller shares one
	 * object.
	 */
	private static Last7d instance;

	/**
	 * Private constructor for {@link Last7d}.
	 */
	private Last7d() {
	}

	/**
	 * Gets the one and only instance of {@link Last7d} in this classloader.
	 * 
	 * @return the instance of {@link Last7d}
	 */
	public static Last7d getInstance() {
		// The instance is created on first use.
		if (instance == null) {
			instance = new Last7d();
		}
		return instance;
	}

	@Override
	public long getStartTime(long absoluteCurrentTimestamp) {
		// 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, which is computed in int and is below
		// Integer.MAX_VALUE.
		return absoluteCurrentTimestamp - 7 * 24 * 60 * 60 * 1000;
	}

	@Override
	public long getEndTime(long absoluteCurrentTimestamp) {
		return absoluteCurrentTimestamp;
	}

	@Override
	public long getDuration(long absoluteCurrentTimestamp) {
		// This is always 604,800,000 ms. A day is a fixed 24 h.
		return getEndTime(absoluteCurrentTimestamp) - getStartTime(absoluteCurrentTimestamp);
	}

	@Override
	public TimeframeType getTimeframeType() {
		return TimeframeType.Last7d;
	}

}
