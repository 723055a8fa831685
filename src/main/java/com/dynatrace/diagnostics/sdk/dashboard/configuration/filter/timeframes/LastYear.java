/*
 * Timeframe covering the calendar year before the one that holds the current time. It runs from 1
 * January at midnight of that year up to 1 January at midnight of the current year. Both bounds
 * come from the calendar that Timeframes.initCalendar builds, and getInstance lazily creates one
 * shared instance.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Calendar;

/**
 * This timeframe describes the previous calendar year.
 */
@SerializedBy({"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory"})
public class LastYear extends LocationIndependentTimeframe {

	private static final long serialVersionUID = 1L;

	private static LastYear instance;

	private LastYear() {
	}

	public static LastYear getInstance() {
		if (instance == null) {
			instance = new LastYear();
		}
		return instance;
	}

	/** Start of the current period at midnight. */
	private static Calendar getCurrentPeriodStart(long currentTime) {
		Calendar calendar = Timeframes.initCalendar(currentTime);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		// For example, 20 June 14:00 becomes 1 January 00:00 of the same year.
		calendar.set(Calendar.DAY_OF_YEAR, 1);
		return calendar;
	}

	@Override
	public long getStartTime(long currentTime) {
		Calendar calendar = getCurrentPeriodStart(currentTime);
		// One year back gives 1 January of the previous year, so the duration spans 365 or 366
		// days.
		calendar.add(Calendar.YEAR, -1);
		return calendar.getTimeInMillis();
	}

	@Override
	public long getEndTime(long currentTime) {
		return getCurrentPeriodStart(currentTime).getTimeInMillis();
	}

	@Override
	public long getDuration(long currentTime) {
		return getEndTime(currentTime) - getStartTime(currentTime);
	}

	@Override
	public TimeframeType getTimeframeType() {
		return TimeframeType.LastYear;
	}
}
