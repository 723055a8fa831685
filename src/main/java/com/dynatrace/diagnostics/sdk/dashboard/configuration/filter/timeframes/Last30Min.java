package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * This class defines a fixed timeframe of the last 30 minutes of data.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class Last30Min extends LocationIndependentTimeframe {

	/**
	 * The version of this class
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * This is created lazily on first getInstance. It holds no state, so every caller shares one
	 * object.
	 */
	private static Last30Min instance;

	/**
	 * Private constructor for {@link Last30Min}.
	 */
	private Last30Min() {
	}

	/**
	 * Gets the one and only instance of {@link Last30Min} in this classloader.
	 * 
	 * @return the instance of {@link Last30Min}
	 */
	public static Last30Min getInstance() {
		// The instance is created on first use.
		if (instance == null) {
			instance = new Last30Min();
		}
		return instance;
	}

	@Override
	public long getStartTime(long absoluteCurrentTimestamp) {
		// 30 * 60 * 1000 = 1,800,000 ms. For example, now = 2,000,000 gives start 200,000.
		return absoluteCurrentTimestamp - 30 * 60 * 1000;
	}

	@Override
	public long getEndTime(long absoluteCurrentTimestamp) {
		return absoluteCurrentTimestamp;
	}

	@Override
	public long getDuration(long absoluteCurrentTimestamp) {
		// This is always 1,800,000 ms, independent of the timestamp.
		return getEndTime(absoluteCurrentTimestamp) - getStartTime(absoluteCurrentTimestamp);
	}

	@Override
	public TimeframeType getTimeframeType() {
		return TimeframeType.Last30Min;
	}

}
