package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes;

import com.dynatrace.diagnostics.sdk.memento.IllegalMementoTypeException;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;

import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Timeframes {

	/* ==================================================================
	 * Constants
	 * ==================================================================
	 */

	/**
	 * Used to signal an unset time
	 */
	public static final long UNSET = -1;
	
	/**
	 * one second in msec
	 */
	public static final long ONE_SECOND = 1000;
	
	/**
	 * one minute in msec
	 */
	public static final long ONE_MINUTE = 60 * Timeframes.ONE_SECOND;
	
	/**
	 * one hour in msec
	 */
	public static final long ONE_HOUR = 60 * Timeframes.ONE_MINUTE;
	
	/**
	 * one day in msec
	 */
	public static final long ONE_DAY = 24 * Timeframes.ONE_HOUR;
	
	/**
	 * one week in msec
	 */
	public static final long ONE_WEEK = 7 * Timeframes.ONE_DAY;
	
	/**
	 * Represents pre defined Dashboard timeframe
	 */
	public static final LocationIndependentTimeframe LAST_10_SEC = Last10Sec.getInstance();
	/**
	 * Represents pre defined Dashboard timeframe
	 */
	public static final LocationIndependentTimeframe LAST_1_MIN = Last1Min.getInstance();
	/**
	 * Represents pre defined Dashboard timeframe
	 */
	public static final LocationIndependentTimeframe LAST_5_MIN = Last5Min.getInstance();
	/**
	 * Represents pre defined Dashboard timeframe
	 */
	public static final LocationIndependentTimeframe LAST_15_MIN = Last15Min.getInstance();
	/**
	 * Represents pre defined Dashboard timeframe
	 */
	public static final LocationIndependentTimeframe LAST_30_MIN = Last30Min.getInstance();
	/**
	 * Represents pre defined Dashboard timeframe
	 */
	public static final LocationIndependentTimeframe LAST_1_H = Last1h.getInstance();
	/**
	 * Represents pre defined Dashboard timeframe
	 */
	public static final LocationIndependentTimeframe LAST_6_H = Last6h.getInstance();
	/**
	 * Represents pre defined Dashboard timeframe
	 */
	public static final LocationIndependentTimeframe LAST_24_H = Last24h.getInstance();
	/**
	 * Represents pre defined Dashboard timeframe
	 */
	public static final LocationIndependentTimeframe LAST_72_H = Last72h.getInstance();
	/**
	 * Represents pre defined Dashboard timeframe
	 */
	public static final LocationIndependentTimeframe LAST_7_D = Last7d.getInstance();
	/**
	 * Represents pre defined Dashboard timeframe
	 */
	public static final LocationIndependentTimeframe LAST_30_D = Last30d.getInstance();
	/**
	 * Represents pre defined Dashboard timeframe
	 */
	public static final LocationIndependentTimeframe LAST_90_D = Last90d.getInstance();
	/**
	 * Represents pre defined Dashboard timeframe
	 */
	public static final LocationIndependentTimeframe LAST_180_D = Last180d.getInstance();
	/**
	 * Represents pre defined Dashboard timeframe
	 */
	public static final LocationIndependentTimeframe LAST_365_D = Last365d.getInstance();
	/**
	 * Represents pre defined Dashboard timeframe
	 */
	public static final LocationIndependentTimeframe TODAY = Today.getInstance();
	/**
	 * Represents pre defined Dashboard timeframe
	 */
	public static final LocationIndependentTimeframe THIS_WEEK = ThisWeek.getInstance();
	/**
	 * Represents pre defined Dashboard timeframe
	 */
	public static final LocationIndependentTimeframe THIS_MONTH = ThisMonth.getInstance();
	/**
	 * Represents pre defined Dashboard timeframe
	 */
	public static final LocationIndependentTimeframe THIS_YEAR = ThisYear.getInstance();
	/**
	 * Represents pre defined Dashboard timeframe
	 */
	public static final LocationIndependentTimeframe YESTERDAY = Yesterday.getInstance();
	/**
	 * Represents pre defined Dashboard timeframe
	 */
	public static final LocationIndependentTimeframe LAST_WEEK = LastWeek.getInstance();
	/**
	 * Represents pre defined Dashboard timeframe
	 */
	public static final LocationIndependentTimeframe LAST_MONTH = LastMonth.getInstance();
	/**
	 * Represents pre defined Dashboard timeframe
	 */
	public static final LocationIndependentTimeframe LAST_YEAR = LastYear.getInstance();
	
	/**
	 * Holds timeframes that have an implicit align to hours
	 */
	public static final Set<LocationIndependentTimeframe> ALIGNTOHOURS = new HashSet<LocationIndependentTimeframe>(7);
	static {
		// Only the 1, 6, 24 and 72 hour frames are here; shorter frames are never hour-aligned.
		Timeframes.ALIGNTOHOURS.add(LAST_1_H);
		Timeframes.ALIGNTOHOURS.add(LAST_6_H);
		Timeframes.ALIGNTOHOURS.add(LAST_24_H);
		Timeframes.ALIGNTOHOURS.add(LAST_72_H);
	}
	/**
	 * Holds timeframes that have an implicit align to days
	 */
	public static final Set<LocationIndependentTimeframe> ALIGNTODAY = new HashSet<LocationIndependentTimeframe>(3);
	static {
		// 180 and 365 day frames are absent from this set, so they get no day alignment.
		Timeframes.ALIGNTODAY.add(LAST_7_D);
		Timeframes.ALIGNTODAY.add(LAST_30_D);
		Timeframes.ALIGNTODAY.add(LAST_90_D);
	}

	/**
	 * auto timeframe (last 30 minutes)
	 */
	public static final LocationIndependentTimeframe AUTO = Last30Min.getInstance();
	
	/**
	 * unmodifiable list of the predefined timeframes
	 */
	public static final List<LocationIndependentTimeframe> PREDEFINED_TIMEFRAMES;
	static {
		// Order here is the order callers iterate; getPredefinedTimeframe returns the first type
		// match.
		final List<LocationIndependentTimeframe> values = new ArrayList<LocationIndependentTimeframe>();
		values.add(Timeframes.LAST_10_SEC);
		values.add(Timeframes.LAST_1_MIN);
		values.add(Timeframes.LAST_5_MIN);
		values.add(Timeframes.LAST_15_MIN);
		values.add(Timeframes.LAST_30_MIN);
		values.add(Timeframes.LAST_1_H);
		values.add(Timeframes.LAST_6_H);
		values.add(Timeframes.LAST_24_H);
		values.add(Timeframes.LAST_72_H);
		values.add(Timeframes.LAST_7_D);
		values.add(Timeframes.LAST_30_D);
		values.add(Timeframes.LAST_90_D);
		values.add(Timeframes.LAST_180_D);
		values.add(Timeframes.LAST_365_D);
		values.add(Timeframes.TODAY);
		values.add(Timeframes.THIS_WEEK);
		values.add(Timeframes.THIS_MONTH);
		values.add(Timeframes.THIS_YEAR);
		values.add(Timeframes.YESTERDAY);
		values.add(Timeframes.LAST_WEEK);
		values.add(Timeframes.LAST_MONTH);
		values.add(Timeframes.LAST_YEAR);
		// Wrapped unmodifiable so callers cannot add or remove predefined frames.
		PREDEFINED_TIMEFRAMES = Collections.unmodifiableList(values);
	}
	
	/* ==================================================================
	 * Constructors
	 * ==================================================================
	 */

	/**
	 * Hide standard constructor
	 */
	private Timeframes() {
	}

	/**
	 * @return {@link CustomTimeframe} instance
	 */
	public static CustomTimeframe createCustom(long startDate, long endDate) {
		final CustomTimeframe result = new CustomTimeframe();
		result.setStartTime(startDate);
		result.setEndTime(endDate);
		return result;
	}

	/**
	 * create a new calendar with monday as the first day of the week
	 * @return	a calender object with tz and locale according to system settings
	 */
	public static Calendar getCalendar() {
		final Calendar result = Calendar.getInstance();
		// Monday as first day keeps week computations such as ThisWeek independent of locale.
		result.setFirstDayOfWeek(Calendar.MONDAY);
		return result;
	}

	public static Calendar initCalendar(final long timeInMillis) {
		final Calendar result = getCalendar();
		result.setTimeInMillis(timeInMillis);
		return result;
	}
	
	/**
	 * @return a timeframe of minimum minSize length (in msec), created around center
	 */
	public static CustomTimeframe createTimeFrame(final long startTimestamp, final long endTimestamp, final long minSize) {
		// Centres the range: for 10 s real range and minSize 60 s, each border moves out by 25 s.
		final long realDuration = endTimestamp - startTimestamp;
		// A range already longer than minSize is kept as is; adjustBorders is then zero.
		final long duration = realDuration < minSize ? minSize : realDuration;
		// Integer division drops an odd millisecond, so the result can be one ms shorter than
		// minSize.
		final long adjustBorders = (duration - realDuration) / 2;
		return new CustomTimeframe(startTimestamp - adjustBorders, endTimestamp + adjustBorders);
	}
	
	public static CustomTimeframe createTimeFrame(final LocationIndependentTimeframe start, final long timestamp, final long minSize) {
		return createTimeFrame(start.getStartTime(timestamp), start.getEndTime(timestamp), minSize);
	}
	public static CustomTimeframe enlargeTimeFrame(final LocationIndependentTimeframe timeFrame, final long timestamp, final long margin) {
		// Margin is split evenly; an odd margin loses one millisecond on total width.
		return new CustomTimeframe(timeFrame.getStartTime(timestamp) - margin / 2, timeFrame.getEndTime(timestamp) + margin / 2);
	}

	/**
	 * True when tFrame at currTime lies fully inside within at withinTime; equal borders count as
	 * inside.
	 */
	public static boolean isWithin(final LocationIndependentTimeframe tFrame, final long currTime, final LocationIndependentTimeframe within, final long withinTime) {
		final long innerStart = tFrame.getStartTime(currTime);
		final long innerEnd = tFrame.getEndTime(currTime);
		final long outerStart = within.getStartTime(withinTime);
		final long outerEnd = within.getEndTime(withinTime);
		return innerStart >= outerStart && innerEnd <= outerEnd;
	}
	
	/**
	 * 
	 * @param tFrame
	 * @param currTimeTF: time around which the interval is evaluated
	 * @param within
	 * @param currTimeW: time around which the interval is evaluated
	 * @return true if tFrame and within (partially) overlap
	 */
	public static boolean intersects(final LocationIndependentTimeframe tFrame, final long currTimeTF, final LocationIndependentTimeframe within, final long currTimeW) {
		// Converted to double for Line2D; all four segments lie on y=0, so this is a collinear
		// overlap test where touching endpoints count as intersecting.
		final double innerStart = tFrame.getStartTime(currTimeTF);
		final double innerEnd = tFrame.getEndTime(currTimeTF);
		final double outerStart = within.getStartTime(currTimeW);
		final double outerEnd = within.getEndTime(currTimeW);
		return Line2D.linesIntersect(innerStart, 0, innerEnd, 0, outerStart, 0, outerEnd, 0);
	}
	
	public static LocationIndependentTimeframe restoreLocationIndependentTimeFrame(final MementoInterface mi) throws IllegalMementoTypeException {
		return LocationIndependentTimeframe.restoreInstance(mi);
	}
	
	/**
	 * @return the default Timeframe for the Dashboard (15 minutes)
	 */
	public static LocationIndependentTimeframe getDefaultChartTimeframe() {
		return Timeframes.LAST_15_MIN;
	}

	/**
	 * @return the diagnose tab default Timeframe
	 */
	public static LocationIndependentTimeframe getDefaultTimeframe() {
		return new DiagnoseTimeframe();
	}

	/**
	 * @return a CustomTimeframe  with start and end time mapped to the given time frame 
	 */
	public static CustomTimeframe toCustom(LocationIndependentTimeframe timeFrame) {
		// The mapping uses the current clock, so repeated calls yield different absolute ranges.
		long now = System.currentTimeMillis();
		return createCustom(timeFrame.getStartTime(now), timeFrame.getEndTime(now));
	}

	/**
	 * Ensures that specific Timeframes are always mapped to a given predefined Timeframe, by type
	 * or by duration. Timeframes that match none of these are returned unchanged.
	 * 
	 * @param timeFrame
	 * @return converted time frame
	 */
	public static LocationIndependentTimeframe getMappedZeroDashboardTimeframe(LocationIndependentTimeframe timeFrame) {
		// Duration comes from the timeframe itself; frames of exactly the listed lengths are
		// mapped even if of another type.
		long duration = timeFrame.getDuration();

		// Checks run top to bottom, so the first matching branch wins.
		if (timeFrame instanceof DiagnoseTimeframe
				|| timeFrame instanceof Last30Min
				|| duration == 30 * ONE_MINUTE) {
				
			return LAST_30_MIN;
			
		} else if (timeFrame instanceof Last1h
				|| duration == 1 * ONE_HOUR) {
			
			return LAST_1_H;
		
		} else if (timeFrame instanceof Last6h
				|| duration == 6 * ONE_HOUR) {
			
			return LAST_6_H;
			
		} else if (timeFrame instanceof Last24h
				|| timeFrame instanceof Today
				|| timeFrame instanceof Yesterday
				|| duration == 24 * ONE_HOUR) {
			
			return LAST_24_H;
			
		} else if (timeFrame instanceof Last72h
				|| duration == 72 * ONE_HOUR) {
			
			return LAST_72_H;
		}
		
		return timeFrame;
	}

	/**
	 * @return a predefined LocationIndependentTimeframe for a timeFrameType
	 */
	public static LocationIndependentTimeframe getPredefinedTimeframe(LocationIndependentTimeframe.TimeframeType timeframeType) {
		// A null type yields null rather than an exception; so does a type with no predefined
		// frame.
		if (timeframeType == null) {
			return null;
		}
		
		for (final LocationIndependentTimeframe timeframe : PREDEFINED_TIMEFRAMES) {
			if (timeframeType.equals(timeframe.getTimeframeType())) {
				return timeframe;
			}
		}
		
		return null;
	}
	
}
