package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * This class defines a fixed timeframe of the last 6 hours of data.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class Last6h extends LocationIndependentTimeframe {

	/**
	 * The version of this class
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * This is created lazily on first getInstance. It holds no state, so every caller shares one
	 * object.
	 */
	private static Last6h instance;

	/**
	 * Private constructor for {@link Last6h}.
	 */
	private Last6h() {
	}

	/**
	 * Gets the one and only instance of {@link Last6h} in this classloader.
	 * 
	 * @return the instance of {@link Last6h}
	 */
	public static Last6h getInstance() {
		// The instance is created on first use.
		if (instance == null) {
			instance = new Last6h();
		}
		return instance;
	}

	@Override
	public long getStartTime(long absoluteCurrentTimestamp) {
		// 6 * 60 * 60 * 1000 = 21,600,000 ms, which fits in int arithmetic.
		return absoluteCurrentTimestamp - 6 * 60 * 60 * 1000;
	}

	@Override
	public long getEndTime(long absoluteCurrentTimestamp) {
		return absoluteCurrentTimestamp;
	}

	@Override
	public long getDuration(long absoluteCurrentTimestamp) {
		// This is always 21,600,000 ms, independent of the timestamp.
		return getEndTime(absoluteCurrentTimestamp) - getStartTime(absoluteCurrentTimestamp);
	}

	@Override
	public TimeframeType getTimeframeType() {
		return TimeframeType.Last6h;
	}

}
