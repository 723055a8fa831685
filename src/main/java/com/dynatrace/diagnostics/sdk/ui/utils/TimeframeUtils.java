package com.dynatrace.diagnostics.sdk.ui.utils;

import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.CustomTimeframe;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.LocationIndependentTimeframe;
import com.dynatrace.diagnostics.sdk.resources.DurationFormat;
import com.dynatrace.diagnostics.sdk.ui.utils.FormattedCustomTimeframe.TimeframePreciser;
import com.dynatrace.diagnostics.sdk.units.CommonUnit;

import java.util.Calendar;
import java.util.Date;

/**
 * Formats timeframes and durations for display.
 */
public class TimeframeUtils {

	/**
	 * The finest unit a formatted duration shows.
	 */
	public enum HighestFormatPrecision {
		/**
		 * Length of one unit in milliseconds.
		 */
		milliseconds(1), seconds(1000), minutes(60 * 1000), hours(60 * 60 * 1000);

		private final long unitMs;

		private HighestFormatPrecision(long unitMs) {
			this.unitMs = unitMs;
		}
	}

	/**
	 * Formats a duration in milliseconds, e.g. "2h 30min".
	 */
	public static String format(long duration) {
		return DurationFormat.formatDuration(duration, CommonUnit.Week);
	}

	/**
	 * Formats a duration in milliseconds, cut at the given precision.
	 */
	public static String format(long duration, HighestFormatPrecision precision) {
		// Truncates toward zero to a whole unit: 95500 ms at seconds gives 95000, at minutes
		// 60000; -1500 at seconds gives -1000.
		return format(duration - duration % precision.unitMs);
	}

	/**
	 * Formats a timeframe: a custom timeframe by its dates, any other by its name.
	 */
	public static String format(LocationIndependentTimeframe timeframe) {
		if (timeframe instanceof CustomTimeframe) {
			// Only a custom timeframe has dates to show; there is no start-only format here.
			return format((CustomTimeframe) timeframe, null, Messages.TimeframeUtils_PREPOSITION_FROM_DATE_TO_DATE);
		}
		return timeframe.getInstanceName();
	}

	/**
	 * Formats the dates of a custom timeframe relative to today.
	 *
	 * @param fromFormat text with {0} for the start date
	 * @param rangeFormat text with {0} for the start and {1} for the end date
	 */
	public static String format(CustomTimeframe timeframe, String fromFormat, String rangeFormat) {
		FormattedCustomTimeframe formatted = new FormattedCustomTimeframe(fromFormat, rangeFormat);
		// Calendars use the default time zone, so day boundaries and "today" follow the local
		// clock.
		Calendar from = Calendar.getInstance();
		from.setTimeInMillis(timeframe.getStartTime());
		Calendar to = Calendar.getInstance();
		to.setTimeInMillis(timeframe.getEndTime());
		formatted.setFromDate(new Date(from.getTimeInMillis()));
		formatted.setFromPreciser(getPreciser(from));
		formatted.setToDate(new Date(to.getTimeInMillis()));
		// When both ends fall on one day, the end shows just its time, since the start already
		// carries the day.
		formatted.setToPreciser(isSameDay(from, to) ? TimeframePreciser.TIME : getPreciser(to));
		return formatted.toString();
	}

	/**
	 * Picks the coarsest detail that identifies the day: today, yesterday, same year (month) or
	 * another year.
	 */
	private static TimeframePreciser getPreciser(Calendar date) {
		Calendar today = Calendar.getInstance();
		if (isSameDay(date, today)) {
			return TimeframePreciser.TODAY_WITH_TIME;
		}
		// From here on today holds yesterday, which is also the date the year check below uses.
		today.add(Calendar.DAY_OF_YEAR, -1);
		if (isSameDay(date, today)) {
			return TimeframePreciser.YESTERDAY_WITH_TIME;
		}
		return date.get(Calendar.YEAR) == today.get(Calendar.YEAR) ? TimeframePreciser.MONTH_WITH_TIME : TimeframePreciser.YEAR_WITH_TIME;
	}

	private static boolean isSameDay(Calendar c1, Calendar c2) {
		// Same day means equal year and day of year in each calendar's zone.
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}
}
