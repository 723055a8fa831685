/*
 * ThisMonth runs from midnight on the first day of the current month up to the given current time.
 * It uses one lazily created shared instance. Because the end is the current time itself, the
 * duration grows as time passes and is reset when the month changes.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Calendar;

/**
 * This timeframe describes the time from the start of the current month until now. 
 *
 */
@SerializedBy({"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory"})
public class ThisMonth extends LocationIndependentTimeframe {
	
	private static final long serialVersionUID = 1L;
	
	private static ThisMonth instance;
	
	private ThisMonth() {
		
	}
	
	public static ThisMonth getInstance() {
		if (instance == null) {
			instance = new ThisMonth();
		}
		return instance;
	}

	@Override
	public long getStartTime(long currentTime) {
		Calendar calendar = Timeframes.initCalendar(currentTime);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		// The day-of-month is set last, after the time fields are cleared. For example, the 15th
		// at 10:30 gives the 1st at 00:00, and the duration is then 14 days and 10.5 hours.
		calendar.set(Calendar.DATE, 1);
		return calendar.getTimeInMillis();
	}

	@Override
	public long getEndTime(long currentTime) {
		// The end is exactly the given time, so isLastXTimeFrame on the base class is true for
		// this timeframe.
		return currentTime;
	}

	@Override
	public long getDuration(long currentTime) {
		long startTime = getStartTime(currentTime);
		long endTime = getEndTime(currentTime);
		
		return endTime - startTime;
	}

	@Override
	public TimeframeType getTimeframeType() {
		return TimeframeType.ThisMonth;
	}

}
