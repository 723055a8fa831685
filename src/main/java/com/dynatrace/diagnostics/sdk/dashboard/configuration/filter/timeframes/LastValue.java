package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * This class defines a fixed timeframe of the last value before the current timestamp.
 * 
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class LastValue extends LocationIndependentTimeframe {

	/**
	 * The version of this class
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * This is created lazily on first getInstance. It holds no state, so every caller shares one
	 * object.
	 */
	private static LastValue instance;

	/**
	 * Private constructor for {@link LastValue}.
	 */
	private LastValue() {
	}

	/**
	 * Gets the one and only instance of {@link LastValue} in this classloader.
	 * 
	 * @return the instance of {@link LastValue}
	 */
	public static LastValue getInstance() {
		// The instance is created on first use.
		if (instance == null) {
			instance = new LastValue();
		}
		return instance;
	}

	@Override
	public long getStartTime(long absoluteCurrentTimestamp) {
		// The start is the epoch, so the range covers all data up to now, from which the last
		// value is taken.
		return 0;
	}

	@Override
	public long getEndTime(long absoluteCurrentTimestamp) {
		return absoluteCurrentTimestamp;
	}

	@Override
	public long getDuration(long absoluteCurrentTimestamp) {
		// Unlike the fixed frames, this equals the timestamp itself. For example, now = 5,000
		// gives a duration of 5,000.
		return getEndTime(absoluteCurrentTimestamp) - getStartTime(absoluteCurrentTimestamp);
	}

	@Override
	public TimeframeType getTimeframeType() {
		return TimeframeType.LastValue;
	}

}
