package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * This class defines a fixed timeframe of the last 72 hours of data.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class Last72h extends LocationIndependentTimeframe {

	/**
	 * The version of this class
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * This is created lazily on first getInstance. It holds no state, so every caller shares one
	 * object.
	 */
	private static Last72h instance;

	/**
	 * Private constructor for {@link Last72h}.
	 */
	private Last72h() {
	}

	/**
	 * Gets the one and only instance of {@link Last72h} in this classloader.
	 * 
	 * @return the instance of {@link Last72h}
	 */
	public static Last72h getInstance() {
		// The instance is created on first use.
		if (instance == null) {
			instance = new Last72h();
		}
		return instance;
	}

	@Override
	public long getStartTime(long absoluteCurrentTimestamp) {
		// 72 hours is written as 3 days: 3 * 86,400,000 = 259,200,000 ms, which fits in int.
		return absoluteCurrentTimestamp - 3 * 24 * 60 * 60 * 1000;
	}

	@Override
	public long getEndTime(long absoluteCurrentTimestamp) {
		return absoluteCurrentTimestamp;
	}

	@Override
	public long getDuration(long absoluteCurrentTimestamp) {
		// This is always 259,200,000 ms, independent of the timestamp.
		return getEndTime(absoluteCurrentTimestamp) - getStartTime(absoluteCurrentTimestamp);
	}

	@Override
	public TimeframeType getTimeframeType() {
		return TimeframeType.Last72h;
	}

}
