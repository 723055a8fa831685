/*
 * SameDayLastWeek covers the calendar day exactly one week before the day that contains the
 * current time, from its midnight to the next midnight. There is one shared instance, created
 * lazily by getInstance. The start and end are computed separately with the same
 * midnight-then-back-one-week steps, and the duration is their difference.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Calendar;

/**
 * This timeframe describes the whole day exactly one week before the current day. 
 *
 */
@SerializedBy({"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory"})
public class SameDayLastWeek extends LocationIndependentTimeframe {
	
	private static final long serialVersionUID = 1L;
	
	private static SameDayLastWeek instance;
	
	private SameDayLastWeek() {
		
	}
	
	// The instance is created on the first call and returned on every later call.
	public static SameDayLastWeek getInstance() {
		if (instance == null) {
			instance = new SameDayLastWeek();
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
		// For example, a current time of Wednesday 15:20 gives a start of the previous Wednesday
		// at 00:00.
		calendar.add(Calendar.WEEK_OF_YEAR, -1);
		return calendar.getTimeInMillis();
	}

	@Override
	public long getEndTime(long currentTime) {
		Calendar calendar = Timeframes.initCalendar(currentTime);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.add(Calendar.WEEK_OF_YEAR, -1);
		// The end adds one calendar day rather than a fixed 24 hours. On a day when the calendar's
		// time zone changes its clocks, the duration is therefore 23 or 25 hours.
		calendar.add(Calendar.DATE, 1);
		return calendar.getTimeInMillis();
	}

	@Override
	public long getDuration(long currentTime) {
		long startTime = getStartTime(currentTime);
		long endTime = getEndTime(currentTime);
		
		return endTime - startTime;
	}

	@Override
	public TimeframeType getTimeframeType() {
		return TimeframeType.SameDayLastWeek;
	}

}
