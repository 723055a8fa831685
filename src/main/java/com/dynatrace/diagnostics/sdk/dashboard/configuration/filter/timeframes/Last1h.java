package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * This class defines a fixed timeframe of the last hour of data.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class Last1h extends LocationIndependentTimeframe {

	/**
	 * The version of this class
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * This is created lazily on first getInstance. It holds no state, so every caller shares one
	 * object.
	 */
	private static Last1h instance;

	/**
	 * Private constructor for {@link Last1h}.
	 */
	private Last1h() {
	}

	/**
	 * Gets the one and only instance of {@link Last1h} in this classloader.
	 * 
	 * @return the instance of {@link Last1h}
	 */
	public static Last1h getInstance() {
		// The instance is created on first use.
		if (instance == null) {
			instance = new Last1h();
		}
		return instance;
	}

	@Override
	public long getStartTime(long absoluteCurrentTimestamp) {
		// 60 * 60 * 1000 = 3,600,000 ms, which fits in int arithmetic.
		return absoluteCurrentTimestamp - 60 * 60 * 1000;
	}

	@Override
	public long getEndTime(long absoluteCurrentTimestamp) {
		return absoluteCurrentTimestamp;
	}

	@Override
	public long getDuration(long absoluteCurrentTimestamp) {
		// This is always 3,600,000 ms, independent of the timestamp.
		return getEndTime(absoluteCurrentTimestamp) - getStartTime(absoluteCurrentTimestamp);
	}

	@Override
	public TimeframeType getTimeframeType() {
		return TimeframeType.Last1h;
	}

}
