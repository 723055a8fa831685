package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * This class defines a fixed timeframe of the last 24 hours of data.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class Last24h extends LocationIndependentTimeframe {

	/**
	 * The version of this class
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * This is created lazily on first getInstance. It holds no state, so every caller shares one
	 * object.
	 */
	private static Last24h instance;

	/**
	 * Private constructor for {@link Last24h}.
	 */
	private Last24h() {
	}

	/**
	 * Gets the one and only instance of {@link Last24h} in this classloader.
	 * 
	 * @return the instance of {@link Last24h}
	 */
	public static Last24h getInstance() {
		// The instance is created on first use.
		if (instance == null) {
			instance = new Last24h();
		}
		return instance;
	}

	@Override
	public long getStartTime(long absoluteCurrentTimestamp) {
		// 24 * 60 * 60 * 1000 = 86,400,000 ms, which is still within the int range.
		return absoluteCurrentTimestamp - 24 * 60 * 60 * 1000;
	}

	@Override
	public long getEndTime(long absoluteCurrentTimestamp) {
		return absoluteCurrentTimestamp;
	}

	@Override
	public long getDuration(long absoluteCurrentTimestamp) {
		// This is always 86,400,000 ms. A day is a fixed 24 h here.
		return getEndTime(absoluteCurrentTimestamp) - getStartTime(absoluteCurrentTimestamp);
	}

	@Override
	public TimeframeType getTimeframeType() {
		return TimeframeType.Last24h;
	}

}
