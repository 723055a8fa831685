package com.dynatrace.diagnostics.sdk.resources;

import com.dynatrace.diagnostics.sdk.units.CommonUnit;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * Formats a Long millisecond count as a human-readable duration; parsing is not supported. Any
 * other object type appends nothing.
 */
public class DurationFormat extends Format {

	private static final long	serialVersionUID		= 1L;
	/**
	 * DecimalFormat is not thread-safe, so every use of this shared instance is synchronized on
	 * it.
	 */
	private static final DecimalFormat	decimalFormat = new DecimalFormat();
	
	protected static final long oneSecInMS = 1000;
	protected static final long oneMinInMS = 1000 * 60;
	protected static final long oneHourInMS = oneMinInMS * 60;
	protected static final long oneDayInMS = oneHourInMS * 24;
	protected static final long oneWeekInMS = oneDayInMS * 7;
	/**
	 * A month is a fixed 30 days and a year a fixed 365 days, so results are approximate on
	 * calendar terms.
	 */
	protected static final long oneMonthInMS = oneDayInMS * 30;
	protected static final long oneYearInMS = oneDayInMS * 365;

	// formats a double with a maximum of 1 decimal place and min of 0 decimal places
	static {
		decimalFormat.setMinimumFractionDigits(0);
		decimalFormat.setMaximumFractionDigits(1);
	}

	private boolean includeMilliseconds;
	
	public DurationFormat() {
		this(false);
	}
	
	public DurationFormat(boolean includeMilliseconds) {
		this.includeMilliseconds = includeMilliseconds;
	}
	
	
	@Override
	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
		if (obj instanceof Long) {
			long timeInMS = (Long)obj;
			String formatted = null;
			// Milliseconds are split off here and later recombined: 12345 becomes 12 seconds plus
			// 345 ms.
			if (includeMilliseconds)
				formatted = formatDuration(timeInMS / oneSecInMS, timeInMS % oneSecInMS, true);
			else
				formatted = formatDuration(timeInMS / oneSecInMS);
			
			if (formatted != null)
				toAppendTo.append(formatted);
		}
		return toAppendTo;
	}

	@Override
	public Object parseObject(String source, ParsePosition pos) {
		return null;
	}
	
	/**
	 * @return the formatted duration, e.g.: '970ms'
	 */
	public static String formatDurationInMs(long nsecs) {
		return nsecs / 1000000 + "ms";
	}
	
	/**
	 * Formats the given duration down to the second value.
	 */
	public static String formatDuration(long seconds) {
		return formatDuration(seconds, 0, false);
	}
	
	/**
	 * Formats the given duration down to milliseconds value.
	 */
	public static String formatDuration(long seconds, long milis) {
		return formatDuration(seconds, milis, false);
	}
	
	/**
	 * Formats the given duration down to milliseconds value.
	 */
	public static String formatDuration(long seconds, long milis, boolean includeMilisIfZero) {
		// negative durations are formatted as zero seconds
		if (seconds < 0)
			return "0" + CommonUnit.Second.getAbbreviation();
		
		// Week is the largest unit here, so 400 days prints as weeks and days rather than years.
		return formatDuration(seconds * oneSecInMS + milis, CommonUnit.Week, includeMilisIfZero);
	}
	
	/**
	 * Formats the given duration in milliseconds, starting at most at the given time unit.
	 * The longest unit has to be one of Year, Month, Week, Day or Hour.
	 * 
	 * @return The formatted duration.<br>
	 *         If the duration is lower than 1 millisecond, it'll result in: {@code 0s}<br>
	 *         Durations lower than 1 second are formatted in milliseconds.
	 */
	public static String formatDuration(long duration, CommonUnit longestUnit) {
		return formatDuration(duration, longestUnit, false);
	}

	/**
	 * Like {@link #formatDuration(long, CommonUnit)}
	 * but with the possibility to append the milliseconds
	 * for durations shorter than 10 seconds.
	 */
	public static String formatDuration(long duration, CommonUnit longestUnit, boolean cutLongerDurationAtMilliseconds) {
		// Zero and negative durations both print as zero seconds.
		if (duration < 1) {
			return "0" + CommonUnit.Second.getAbbreviation();
		}
		
		StringBuilder sb = new StringBuilder();
		appendDurationParts(duration, longestUnit, sb, cutLongerDurationAtMilliseconds);
				
		// The trim removes the trailing space that appendUnitValue leaves after the last part.
		return sb.toString().trim();
	}

	/**
	 * Only Year, Month, Week, Day or Hour are accepted as the longest unit; anything else throws
	 * IllegalArgumentException.
	 */
	private static void appendDurationParts(long duration, CommonUnit longestUnit, StringBuilder sb, boolean cutLongerDurationAtMilliseconds) {
		if (!(longestUnit.equals(CommonUnit.Year) || longestUnit.equals(CommonUnit.Month) || longestUnit.equals(CommonUnit.Week) || longestUnit.equals(CommonUnit.Day) || longestUnit.equals(CommonUnit.Hour))) {
			throw new IllegalArgumentException("Unexpected highest time unit: " + longestUnit);
		}

		// rest <1sec duration
		if (duration < oneSecInMS){
			appendUnitValue(CommonUnit.Millisecond, 1, duration, sb);
			return;
		}
		
		long rest = duration;
		
		if (longestUnit.equals(CommonUnit.Year)) {
			rest = appendUnitValue(CommonUnit.Year, oneYearInMS, rest, sb);
		}
		if (longestUnit.equals(CommonUnit.Month) || longestUnit.equals(CommonUnit.Year)) {
			rest = appendUnitValue(CommonUnit.Month, oneMonthInMS, rest, sb);
		}
		if (longestUnit.equals(CommonUnit.Week) || longestUnit.equals(CommonUnit.Month) || longestUnit.equals(CommonUnit.Year)) {
			rest = appendUnitValue(CommonUnit.Week, oneWeekInMS, rest, sb);
		}
		if (longestUnit.equals(CommonUnit.Day) || longestUnit.equals(CommonUnit.Week) || longestUnit.equals(CommonUnit.Month) || longestUnit.equals(CommonUnit.Year)) {
			rest = appendUnitValue(CommonUnit.Day, oneDayInMS, rest, sb);
		}
		if (longestUnit.equals(CommonUnit.Hour) || longestUnit.equals(CommonUnit.Day) || longestUnit.equals(CommonUnit.Week) || longestUnit.equals(CommonUnit.Month) || longestUnit.equals(CommonUnit.Year)) {
			rest = appendUnitValue(CommonUnit.Hour, oneHourInMS, rest, sb);
		}
		
		rest = appendUnitValue(CommonUnit.Minute, oneMinInMS, rest, sb);
		rest = appendUnitValue(CommonUnit.Second, oneSecInMS, rest, sb);
		// Milliseconds are only appended below 10 seconds, e.g. 2500 gives "2s 500ms" while 12500
		// gives "12s".
		if (cutLongerDurationAtMilliseconds && duration < 10000)
			appendUnitValue(CommonUnit.Millisecond, 1, rest, sb);
	}

	/**
	 * This method formats a duration in milliseconds, including the
	 * fractional milliseconds part, starting at most at the given unit.
	 */
	public static String formatDurationWithMillis(double duration, CommonUnit srcUnit) {
		if (Double.compare(duration, 0.0) < 0) {
			return "0" + CommonUnit.Second.getAbbreviation();
		}
		
		StringBuilder sb = new StringBuilder();

		long wholeMillis = (long) duration;
		// This keeps whole seconds worth of milliseconds: 2345.6 gives 2000, and the remaining
		// 345.6 is printed by appendMilliseconds.
		long millisPart = wholeMillis - wholeMillis % oneSecInMS;
		
		if (millisPart > 0) {
			appendDurationParts(millisPart, srcUnit, sb, false);
		}
		
		double millis = duration % oneSecInMS;
		appendMilliseconds(millis, sb);
		
		return sb.toString().trim();
	}
	
	/**
	 * Units with a zero count are skipped and the duration passes through unchanged. Otherwise the
	 * remainder is returned for the next smaller unit.
	 */
	private static long appendUnitValue(CommonUnit unit, long unitInMillis, long duration, StringBuilder resultBuilder) {
		long units = duration / unitInMillis;
		if (units > 0) {
			resultBuilder.append(units);
			resultBuilder.append(unit.getAbbreviation());
			resultBuilder.append(" ");
			return duration % unitInMillis;
		}
		return duration;
	}
	
	private static void appendMilliseconds(double milliseconds, StringBuilder resultBuilder) {
		// A zero remainder appends nothing, so an exact 2000.0 prints only "2s".
		if (milliseconds > 0) {
			synchronized (decimalFormat) {
				resultBuilder.append(decimalFormat.format(milliseconds));
			}
			resultBuilder.append(CommonUnit.Millisecond.getAbbreviation());
		}
	}
}
