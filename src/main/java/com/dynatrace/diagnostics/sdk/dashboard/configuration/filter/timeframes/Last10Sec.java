package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * This class defines a fixed timeframe of the last 10 seconds of data.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class Last10Sec extends LocationIndependentTimeframe {

	/**
	 * The version of this class
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * This is created lazily on first getInstance. It holds no state, so every caller shares one
	 * object.
	 */
	private static Last10Sec instance;

	/**
	 * Private constructor for {@link Last10Sec}.
	 */
	private Last10Sec() {
	}

	/**
	 * Gets the one and only instance of {@link Last10Sec} in this classloader.
	 * 
	 * @return the instance of {@link Last10Sec}
	 */
	public static Last10Sec getInstance() {
		// The instance is created on first use.
		if (instance == null) {
			instance = new Last10Sec();
		}
		return instance;
	}

	@Override
	public long getStartTime(long absoluteCurrentTimestamp) {
		// Ten seconds back: 10 * 1000 = 10,000 ms. For example, now = 50,000 gives start 40,000.
		return absoluteCurrentTimestamp - 10 * 1000;
	}

	@Override
	public long getEndTime(long absoluteCurrentTimestamp) {
		return absoluteCurrentTimestamp;
	}

	@Override
	public long getDuration(long absoluteCurrentTimestamp) {
		// This is always 10,000 ms, independent of the timestamp.
		return getEndTime(absoluteCurrentTimestamp) - getStartTime(absoluteCurrentTimestamp);
	}

	@Override
	public TimeframeType getTimeframeType() {
		return TimeframeType.Last10Sec;
	}

}
