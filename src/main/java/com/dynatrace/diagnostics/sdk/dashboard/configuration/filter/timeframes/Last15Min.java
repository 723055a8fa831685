package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * This class defines a fixed timeframe of the last 15 minutes of data.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class Last15Min extends LocationIndependentTimeframe {

	/**
	 * The version of this class
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * This is created lazily on first getInstance. It holds no state, so every caller shares one
	 * object.
	 */
	private static Last15Min instance;

	/**
	 * Private constructor for {@link Last15Min}.
	 */
	private Last15Min() {
	}

	/**
	 * Gets the one and only instance of {@link Last15Min} in this classloader.
	 * 
	 * @return the instance of {@link Last15Min}
	 */
	public static Last15Min getInstance() {
		// The instance is created on first use.
		if (instance == null) {
			instance = new Last15Min();
		}
		return instance;
	}

	@Override
	public long getStartTime(long absoluteCurrentTimestamp) {
		// 15 * 60 * 1000 = 900,000 ms, which fits in int arithmetic before widening to long.
		return absoluteCurrentTimestamp - 15 * 60 * 1000;
	}

	@Override
	public long getEndTime(long absoluteCurrentTimestamp) {
		return absoluteCurrentTimestamp;
	}

	@Override
	public long getDuration(long absoluteCurrentTimestamp) {
		// This is always 900,000 ms, independent of the timestamp.
		return getEndTime(absoluteCurrentTimestamp) - getStartTime(absoluteCurrentTimestamp);
	}

	@Override
	public TimeframeType getTimeframeType() {
		return TimeframeType.Last15Min;
	}
}
