package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * This class defines a fixed timeframe of the last minute of data.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class Last1Min extends LocationIndependentTimeframe {

	/**
	 * The version of this class
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * This is created lazily on first getInstance. It holds no state, so every caller shares one
	 * object.
	 */
	private static Last1Min instance;

	/**
	 * Private constructor for {@link Last1Min}.
	 */
	private Last1Min() {
	}

	/**
	 * Gets the one and only instance of {@link Last1Min} in this classloader.
	 * 
	 * @return the instance of {@link Last1Min}
	 */
	public static Last1Min getInstance() {
		// The instance is created on first use.
		if (instance == null) {
			instance = new Last1Min();
		}
		return instance;
	}

	@Override
	public long getStartTime(long absoluteCurrentTimestamp) {
		// 60 * 1000 = 60,000 ms. For example, now = 100,000 gives start 40,000.
		return absoluteCurrentTimestamp - 60 * 1000;
	}

	@Override
	public long getEndTime(long absoluteCurrentTimestamp) {
		return absoluteCurrentTimestamp;
	}

	@Override
	public long getDuration(long absoluteCurrentTimestamp) {
		// This is always 60,000 ms, independent of the timestamp.
		return getEndTime(absoluteCurrentTimestamp) - getStartTime(absoluteCurrentTimestamp);
	}

	@Override
	public TimeframeType getTimeframeType() {
		return TimeframeType.Last1Min;
	}

}
