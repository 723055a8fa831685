package com.dynatrace.diagnostics.sdk.ui.utils;

import com.dynatrace.diagnostics.global.DateFormatFactory;
import com.dynatrace.diagnostics.sdk.resources.DurationFormat;
import com.dynatrace.diagnostics.sdk.ui.utils.format.PredefinedDateFormat;
import com.dynatrace.diagnostics.sdk.units.CommonUnit;
import com.dynatrace.diagnostics.util.modern.FileTools;
import com.dynatrace.diagnostics.util.modern.logging.LoggerFactory;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

/**
 * Utilities to provide central methods for text formatting.
 */
public class TextUtils {

	private final static Logger logger = LoggerFactory.make();

	/**
	 * Prefix for strings containing an error message regarding a failed locale specific format
	 */
	public final static String ERROR_FORMAT_STRING_PREFIX = "ERROR-FORMAT-STRING ";

	/**
	 * Double quotes are stripped from the resource value, so quotes can be used there to keep
	 * leading or trailing spaces in the separator. The same rule applies to the other separators
	 * below.
	 */
	private final static String enumerationSeparator = LocaleSpecificFormats.TextUtils_enumerationSeparator.replaceAll("\"", "");

	private final static String sentenceSeparator = LocaleSpecificFormats.TextUtils_sentenceSeparator.replaceAll("\"", "");

	private final static String enumerationAndSeparator = LocaleSpecificFormats.TextUtils_enumerationWithAndFinalSeparator.replaceAll("\"", "");
	private final static String enumerationOrSeparator = LocaleSpecificFormats.TextUtils_enumerationWithOrFinalSeparator.replaceAll("\"", "");

	/**
	 * Helps to concatenate objects to a single string.
	 *
	 * @param objects object whose toString method will be called to concatenate them
	 * @return Single String containing toString representation of objects, separated with the enumeration separator
	 */
	@SafeVarargs
	public static <T> String enumerate(final T... objects) {
		return joinElements(null, null, objects);
	}

	/**
	 * Helps to concatenate objects to a single string.
	 *
	 * @param helper  Optional helper class to make a String from the objects
	 * @param objects object whose toString method will be called to concatenate them
	 * @return Single String containing toString representation of objects, separated with the enumeration separator
	 */
	@SafeVarargs
	public static <T> String enumerate(final TextEnumerationHelper<T> helper, final T... objects) {
		return joinElements(helper, null, objects);
	}

	/**
	 * This is the array counterpart of the collection overload below, and both must place
	 * separators the same way. An empty array yields "". One element yields that element with no
	 * separator.
	 */
	@SafeVarargs
	private static <T> String joinElements(final TextEnumerationHelper<T> helper, final String finalSeparator, final T... objects) {

		if (objects.length == 0) {
			return "";
		}

		final StringBuilder sb = new StringBuilder();

		for (int i = 0; i < objects.length; i++) {
			if (helper != null) {
				sb.append(helper.getString(objects[i]));
			} else {
				sb.append(objects[i]);
			}
			// The final separator goes only between the last two elements and replaces the normal
			// separator there. For example, [a, b, c] becomes "a, b and c" and [a, b] becomes "a
			// and b", assuming those are the separator values.
			if (finalSeparator != null && i == objects.length - 2) {
				sb.append(finalSeparator);
			} else if (i < objects.length - 1) {
				sb.append(enumerationSeparator);
			}
		}
		return sb.toString();
	}

	/**
	 * Helps to concatenate objects to a single string, separated by the enumeration separator and a final "and"-separator.
	 *
	 * @param objects object whose toString method will be called to concatenate them
	 * @return Single String containing toString representation of objects, separated with the enumeration separator and a final "and"-separator
	 */
	@SafeVarargs
	public static <T> String enumerateWithAnd(final T... objects) {
		return joinElements(null, enumerationAndSeparator, objects);
	}


	/**
	 * Helps to concatenate objects to a single string, separated by the enumeration separator and a final "and"-separator.
	 *
	 * @param helper  Optional helper class to make a String from the objects
	 * @param objects object whose toString method will be called to concatenate them
	 * @return Single String containing toString representation of objects, separated with the enumeration separator and a final "and"-separator
	 */
	@SafeVarargs
	public static <T> String enumerateWithAnd(final TextEnumerationHelper<T> helper, final T... objects) {
		return joinElements(helper, enumerationAndSeparator, objects);
	}

	/**
	 * Helps to concatenate objects to a single string, separated by the enumeration separator and a final "or"-separator.
	 *
	 * @param objects object whose toString method will be called to concatenate them
	 * @return Single String containing toString representation of objects, separated with the enumeration separator and a final "or"-separator
	 */
	@SafeVarargs
	public static <T> String enumerateWithOr(final T... objects) {
		return joinElements(null, enumerationOrSeparator, objects);
	}

	/**
	 * Helps to concatenate objects to a single string, separated by the enumeration separator and a final "or"-separator.
	 *
	 * @param objects object whose toString method will be called to concatenate them
	 * @return Single String containing toString representation of objects, separated with the enumeration separator and a final "or"-separator
	 */
	public static <T> String enumerateWithOr(final Collection<T> objects) {
		return joinElements(null, enumerationOrSeparator, objects);
	}

	/**
	 * Helps to concatenate objects to a single string, separated by the enumeration separator and a final "or"-separator.
	 *
	 * @param helper  Optional helper class to make a String from the objects
	 * @param objects object whose toString method will be called to concatenate them
	 * @return Single String containing toString representation of objects, separated with the enumeration separator and a final "or"-separator
	 */
	@SafeVarargs
	public static <T> String enumerateWithOr(final TextEnumerationHelper<T> helper, final T... objects) {
		return joinElements(helper, enumerationOrSeparator, objects);
	}

	/**
	 * Helps to concatenate objects to a single string, separated by the enumeration separator and a final "or"-separator.
	 *
	 * @param helper  Optional helper class to make a String from the objects
	 * @param objects object whose toString method will be called to concatenate them
	 * @return Single String containing toString representation of objects, separated with the enumeration separator and a final "or"-separator
	 */
	public static <T> String enumerateWithOr(final TextEnumerationHelper<T> helper, final Collection<T> objects) {
		return joinElements(helper, enumerationOrSeparator, objects);
	}


	/**
	 * Helps to concatenate objects to a single string, separated by the enumeration separator and a final "and"-separator.
	 *
	 * @param objects object whose toString method will be called to concatenate them
	 * @return Single String containing toString representation of objects, separated with the enumeration separator and a final "and"-separator
	 */
	public static <T> String enumerateWithAnd(final Collection<T> objects) {
		return joinElements(null, enumerationAndSeparator, objects);
	}


	/**
	 * Helps to concatenate objects to a single string, separated by the enumeration separator and a final "and"-separator.
	 *
	 * @param helper  Optional helper class to make a String from the objects
	 * @param objects object whose toString method will be called to concatenate them
	 * @return Single String containing toString representation of objects, separated with the enumeration separator and a final "and"-separator
	 */
	public static <T> String enumerateWithAnd(final TextEnumerationHelper<T> helper, final Collection<T> objects) {
		return joinElements(helper, enumerationAndSeparator, objects);
	}


	/**
	 * Helps to concatenate objects to a single string, separated by the enumeration separator.
	 *
	 * @param objects object whose toString method will be called to concatenate them
	 * @return Single String containing toString representation of objects, separated with the enumeration separator
	 */
	public static <T> String enumerate(final Collection<T> objects) {
		return joinElements(null, null, objects);
	}

	/**
	 * Helps to concatenate objects to a single string, separated by the enumeration separator.
	 *
	 * @param helper  Optional helper class to make a String from the objects
	 * @param objects object whose toString method will be called to concatenate them
	 * @return Single String containing toString representation of objects, separated with the enumeration separator
	 */
	public static <T> String enumerate(final TextEnumerationHelper<T> helper, final Collection<T> objects) {
		return joinElements(helper, null, objects);
	}


	/**
	 * This must match the array version. Here the position is counted by hand, because the
	 * collection is only iterated once.
	 */
	private static <T> String joinElements(final TextEnumerationHelper<T> helper, final String finalSeparator, final Collection<T> objects) {

		final Iterator<T> iter = objects.iterator();

		if (iter.hasNext()) {
			final StringBuilder builder = new StringBuilder();
			int i = 0;
			while (iter.hasNext()) {
				final T obj = iter.next();
				if (helper != null) {
					builder.append(helper.getString(obj));
				} else {
					builder.append(obj);
				}
				if (iter.hasNext()) {
					// objects.size() must match the number of elements the iterator returns.
					// Otherwise the final separator lands on the wrong pair or is never written.
					if (finalSeparator != null && i == objects.size() - 2) {
						builder.append(finalSeparator);
					} else {
						builder.append(enumerationSeparator);
					}
				}
				i++;
			}
			return builder.toString();

		} else {
			return "";
		}
	}

	/**
	 * Wraps the enumeration of a sub collection with the list wrapping pattern.
	 *
	 * @param objects object whose toString method will be called to concatenate them
	 * @return enumeration of the objects merged into the list wrapping pattern
	 */
	public static <T> String enumerateSubCollection(final Collection<T> objects) {
		return merge(LocaleSpecificFormats.TextUtils_LIST_WRAPPING_PATTERN, enumerate(objects));
	}

	/**
	 * Instantiate the given format string with the given message arguments, replacing null arguments by "&lt;null&gt;".
	 * <p>
	 * Uses java.text.MessageFormat.
	 * <p>
	 * However, if you want to keep 'dynamic' strings (like names) from being interpreted as format strings or parts of them, you
	 * should surround the names with (two) single quotes (e.g. "{0}" or '{0}' depending on the string to format).
	 * <p>
	 * This method logs a warning if the amount of parameters from pattern and from params do not match and returns an error
	 * string in this case - no Exception is thrown.
	 *
	 * @param pattern pattern to fill
	 * @param params  vararg version of message arguments - An argument is not allowed to be a array.
	 * @return merged string. In any case of an error, the result will be a pattern representing the error. See
	 * {@link #ERROR_FORMAT_STRING_PREFIX}.
	 */
	public static String mergeWithNulls(final String pattern, final Object... params) {
		
		// A null varargs array is treated as one "<null>" argument.
		if(params == null){
			return merge(pattern, "<null>");
		} else {
			for(int i=0;i<params.length;i++){
				if(params[i] == null){
					// This writes into the params array itself. An array passed by the caller is
					// changed in place.
					params[i] = "<null>";
				}
			}
			return merge(pattern, params);
		}
	}

	/**
	 * Instantiate the given format string with the given message arguments.
	 * <p>
	 * Uses java.text.MessageFormat.
	 * <p>
	 * However, if you want to keep 'dynamic' strings (like names) from being interpreted as format strings or parts of them, you
	 * should surround the names with (two) single quotes (e.g. "{0}" or '{0}' depending on the string to format).
	 * <p>
	 * This method logs a warning if the amount of parameters from pattern and from params do not match and returns an error
	 * string in this case - no Exception is thrown.
	 *
	 * @param pattern pattern to fill
	 * @param params  vararg version of message arguments - An argument is not allowed to be a array.
	 * @return merged string. In any case of an error, the result will be a pattern representing the error. See
	 * {@link #ERROR_FORMAT_STRING_PREFIX}.
	 */
	public static String merge(final String pattern, final Object... params) {

		for (final Object arg : params) {
			// This check only runs with assertions enabled. An array argument would otherwise be
			// formatted as a single object, not spread over several arguments.
			assert arg == null || !arg.getClass().isArray() : "Do not use arrays as message values";
		}
		
		// Patterns that start with the marker character are resolved by LocalizedServerStringsUtil
		// and skip all the MessageFormat checks below.
		if (!isServerString(pattern)) {
			MessageFormat msgFormat = null;
			try {
				// A malformed pattern, such as an unbalanced brace, throws here. It is logged and
				// turned into the error prefix plus the pattern; it is never rethrown.
				msgFormat = new MessageFormat(pattern);
			} catch (final Exception e) {
				logger.log(Level.WARNING, "IllegalArgumentException when reading pattern: " + pattern, e);
				return ERROR_FORMAT_STRING_PREFIX + pattern;
			}
			for (final Object param : params) {
				// Null arguments are rejected, never printed. Use mergeWithNulls to show them as
				// "<null>".
				if (param == null) {
					logger.warning("Parameter was null at string merge, pattern was: " + pattern);
					return ERROR_FORMAT_STRING_PREFIX + pattern;
				}
			}
			// getFormatsByArgumentIndex has one entry per index up to the highest one used. So
			// "{0} {2}" expects 3 params, and "{0} {0}" expects 1. A quoted '{0}' counts as
			// literal text, not as an argument.
			if (params.length != msgFormat.getFormatsByArgumentIndex().length) {
				final Exception e = new IllegalArgumentException("Unexpected number of parameters at string merge. " + "Had " +
						params.length + " parameters, but expected " + msgFormat.getFormatsByArgumentIndex().length +
						", pattern: \"" + pattern + "\"");
				logger.log(Level.WARNING, "Be sure to use ''{0}'' if a single quotes should be displayed around the merged argument!", e);
				return ERROR_FORMAT_STRING_PREFIX + pattern;
			}
			try {
				return msgFormat.format(params);
			} catch (final IllegalArgumentException e) {
				logger.log(Level.WARNING, "IllegalArgumentException at string merge: " + pattern, e);
				return ERROR_FORMAT_STRING_PREFIX + pattern;
			}
		} else {
			//use localized server string
			return LocalizedServerStringsUtil.mergeServerString(pattern, params);
		}
	}

	private static boolean isServerString(final String key) {
		// Only the first character decides this. A null or empty key is never treated as a server
		// string.
		return key != null && key.length() > 0 && key.charAt(0) == '\uFDD1';
	}

	/**
	 * Get the dateFormat configured according to the users locale settings.
	 */
	public static DateFormat getDateFormat() {
		return DateFormatFactory.getDateFormat();
	}

	/**
	 * Format date with the configured users locale settings.
	 *
	 * @param date date to format
	 * @return date formatted to a String according to users locale settings
	 */
	public static String formatDate(final Date date) {
		return getDateFormat().format(date);
	}

	/**
	 * Get the dateFormat for the specific formatting of this DateFormat class. See more {@link DateFormat}.
	 */
	public static DateFormat getDateFormat(final int dateFormat) {
		return DateFormatFactory.getDateFormat(dateFormat);
	}

	/**
	 * Format date with specific formatting of this DateFormat class. See more {@link DateFormat}.
	 */
	public static String formatDate(final Date date, final int dateFormat) {
		return getDateFormat(dateFormat).format(date);
	}

	public static DateFormat getDateFormat(final PredefinedDateFormat predefinedDateFormat){
		return DateFormatFactory.getDateFormat(predefinedDateFormat.getPattern());
	}
	
	public static String formatDate(final Date date, final PredefinedDateFormat predefinedDateFormat){
		return getDateFormat(predefinedDateFormat).format(date);
	}
	
	/**
	 * Get the timeFormat configured according to the users locale settings.
	 */
	public static DateFormat getTimeFormat() {
		return DateFormatFactory.getTimeFormat();
	}

	/**
	 * Format time with the configured users locale settings.
	 *
	 * @param date date to format
	 * @return time formatted to a String according to users locale settings
	 */
	public static String formatTime(final Date date) {
		return getTimeFormat().format(date);
	}

	/**
	 * Get the timeFormat for specific formatting of this DateFormat class. See more {@link DateFormat}.
	 */
	public static DateFormat getTimeFormat(final int timeFormat) {
		return DateFormatFactory.getTimeFormat(timeFormat);
	}

	/**
	 * Format time with specific formatting of this DateFormat class. See more {@link DateFormat}.
	 */
	public static String formatTime(final Date date, final int timeFormat) {
		return getTimeFormat(timeFormat).format(date);
	}

	/**
	 * Get the dateTimeFormat configured according to the users locale settings.
	 */
	public static DateFormat getDateTimeFormat() {
		return DateFormatFactory.getDateTimeFormat();
	}

	/**
	 * Format dateTime with the configured users locale settings.
	 *
	 * @param date date to format
	 * @return dateTime formatted to a String according to users locale settings
	 */
	public static String formatDateTime(final Date date) {
		return getDateTimeFormat().format(date);
	}

	/**
	 * Get the dateTimeFormat for the specific formatting of this DateFormat class. See more {@link DateFormat}.
	 */
	public static DateFormat getDateTimeFormat(final int dateFormat, final int timeFormat) {
		return DateFormatFactory.getDateTimeFormat(dateFormat, timeFormat);
	}

	/**
	 * Format dateTime with specific formatting of this DateFormat class. See more {@link DateFormat}.
	 */
	public static String formatDateTime(final Date date, final int dateFormat, final int timeFormat) {
		return getDateTimeFormat(dateFormat, timeFormat).format(date);

	}

	/**
	 * Use this for values without spacing, such as temperatures.
	 */
	public static String formatValueWithUnitNoSpace(final int value, final CommonUnit unit) {
		// The value goes through MessageFormat, so it gets locale digit grouping, for example
		// 1,000 in an English locale.
		return merge("{0}{1}", value, unit.getAbbreviation());
	}

	/**
	 * Use this for values with on space between the unit and the value.
	 */
	public static String formatValueWithUnit(final long value, final CommonUnit unit) {
		return merge("{0} {1}", value, unit.getAbbreviation());
	}

	/**
	 * Use this for values with on space between the unit and the value.
	 */
	public static String formatValueWithUnit(final double value, final CommonUnit unit) {
		return merge("{0} {1}", value, unit.getAbbreviation());
	}

	/**
	 * Uses the current locale and thus might be different on the server side and the client side. Use this for values with on space
	 * between the unit and the value.
	 *
	 * @param value  the value to format, will be rounded to decPlaces decimal places
	 * @param unit   the unit of the value
	 * @param decPlaces the number of decimal places
	 * @return human readable string containing value and unit
	 */
	public static String formatValueWithUnit(double value, final int decPlaces, final CommonUnit unit) {
		return formatValueWithUnit(value, decPlaces, false, unit);
	}

	/**
	 * Uses the current locale and thus might be different on the server side and the client side. Use this for values with on space
	 * between the unit and the value.
	 *
	 * @param value  the value to format, will be rounded to decPlaces decimal places
	 * @param unit   the unit of the value
	 * @param decPlaces the number of decimal places
	 * @param isRightEnrolled if trailing zeros should be kept
	 * @return human readable string containing value and unit
	 */
	public static String formatValueWithUnit(double value, final int decPlaces, boolean isRightEnrolled, final CommonUnit unit) {
		// The pattern is built into the format element. Example: decPlaces 2 without trailing
		// zeros gives "{0,number,#,##0.##} {1}".
		return merge("{0,number," + buildNumberPattern(decPlaces, isRightEnrolled) + "} {1}", value, unit.getAbbreviation());
	}

	/**
	 * Uses the current locale and thus might be different on the server side and the client side.
	 *
	 * @param value  the value to format
	 * @param numberOfDecimals the format will have at most this number of decimal places
	 * @return human readable string containing value
	 * @see #formatNumberWithTrailingZero(double, int)
	 */
	public static String formatNumber(double value, int numberOfDecimals) {
		return formatNumberPattern(value, numberOfDecimals, false);
	}

	/**
	 * Uses the current locale and thus might be different on the server side and the client side.
	 *
	 * @param value  the value to format
	 * @param numberOfDecimals the format will have at most this number of decimal places
	 * @return human readable string containing value
	 * @see #formatNumberWithTrailingZero(Number, int)
	 */
	public static String formatNumber(Number value, int numberOfDecimals) {
		return formatNumberPattern(value, numberOfDecimals, false);
	}

	/**
	 * Uses the current locale and thus might be different on the server side and the client side.
	 *
	 * @param value  the value to format
	 * @param numberOfDecimals the format will have exactly this number of decimal places
	 * @return human readable string containing value
	 * @see #formatNumber(double, int)
	 */
	public static String formatNumberWithTrailingZero(double value, int numberOfDecimals) {
		return formatNumberPattern(value, numberOfDecimals, true);
	}

	/**
	 * Uses the current locale and thus might be different on the server side and the client side.
	 *
	 * @param value  the value to format
	 * @param numberOfDecimals the format will have exactly this number of decimal places
	 * @return human readable string containing value
	 * @see #formatNumber(Number, int)
	 */
	public static String formatNumberWithTrailingZero(Number value, int numberOfDecimals) {
		return formatNumberPattern(value, numberOfDecimals, true);
	}

	private static String formatNumberPattern(Object value, int numberOfDecimals, boolean isRightEnrolled) {
		// The value is passed as Object, so double and Number go through the same path. A null
		// value makes merge return the error string.
		return merge("{0,number," + buildNumberPattern(numberOfDecimals, isRightEnrolled) + "}", value);
	}

	/**
	 * The grouping part is always "#,##0", so at least one integer digit is shown. A
	 * numberOfDecimals of 0 or below gives no fraction part, and the value is rounded.
	 */
	private static String buildNumberPattern(int numberOfDecimals, boolean isRightEnrolled) {
		final String afterComma;
		String fixedPlace = "0";
		if (isRightEnrolled) {
			fixedPlace = "0";
		} else {
			fixedPlace = "#";
		}
		if (numberOfDecimals > 0) {
			afterComma = "." + StringUtils.repeat(fixedPlace, numberOfDecimals);
		} else {
			afterComma = "";
		}

		// Example: 2 decimals with trailing zeros gives "#,##0.00", so 1.5 becomes "1.50". Without
		// trailing zeros it gives "#,##0.##", so 1.5 becomes "1.5".
		return "#,##0" + afterComma;
	}
	
	/**
	 * Formats value without decimal places, implicitly rounding it.
	 *
	 * @param value the value to format
	 * @return human readable string basing on value
	 */
	public static String formatNumberLikeInt(double value) {
		return formatNumber(value, 0);
	}

	/**
	 * Uses the current locale and thus might be different on the server side and the client side.
	 *
	 * @param value the value to format
	 * @return human readable string containing value
	 */
	public static String formatNumber(final double value) {
		return merge("{0}", value);
	}

	/**
	 * Uses the current locale and thus might be different on the server side and the client side.
	 *
	 * @param value the value to format
	 * @return human readable string containing value
	 */
	public static String formatNumber(final Number value) {
		return merge("{0}", value);
	}

	/**
	 * Uses the current locale and thus might be different on the server side and the client side.
	 *
	 * @param value  the value to format
	 * @return human readable string containing value
	 */
	public static String formatNumber(long value) {
		return merge("{0}", value);
	}

	/**
	 * Formats the duration as text according to the {@link CommonUnit}.
	 */
	public static String formatDuration(final long value, final CommonUnit unit) {
		return DurationFormat.formatDuration(value, unit);
	}

	public static String formatTextWithAdditionalInfo(final String name, final String additionalInformation) {

		// A null or empty name is shown as the localized placeholder, never as blank text.
		final String displayName = (name == null || name.isEmpty()) ? LocaleSpecificFormats.TextUtils_PATTERN_EMPTY_TEXT : name;

		// Without additional information, the name is returned unwrapped.
		if (additionalInformation == null || additionalInformation.isEmpty()) {
			return displayName;
		}

		return merge(LocaleSpecificFormats.TextUtils_PATTERN_TEXT_WITH_ADDITIONAL_INFORMATION, displayName, additionalInformation);

	}

	/**
	 * Shortens a text that is longer than max_text_length characters by replacing its middle part with "...".
	 *
	 * @param str            - text string to show
	 * @param max_text_length - max length of ultra-long text to show
	 * @return short-lized text like "123...890"
	 */
	public static String getCenteredEllipsis(String str, int max_text_length) {
		if (str == null || str.isEmpty() || (str.length() <= max_text_length)) {
			return str;
		}
		int length = str.length();
		StringBuilder tempStr = new StringBuilder();
		// Example with length 20 and max 10: firstPart is 4 and secondPart is 17, giving 4 + 3 + 3
		// = 10 characters. For an odd max of 11, firstPart drops to 3, giving 9 characters. The
		// result is never longer than max.
		int firstPart = (max_text_length / 2) - 1;
		int secondPart = length - (max_text_length / 2) + 2;
		if ((max_text_length % 2) != 0) {
			firstPart--;
		}
		tempStr.append(str.substring(0, firstPart));
		tempStr.append("..."); //$NON-NLS-1$
		tempStr.append(str.substring(secondPart, length));
		return tempStr.toString();
	}

	/**
	 * Shortens a text that is longer than max_text_length characters by cutting its end and appending "...".
	 *
	 * @param str             - text string to show
	 * @param max_text_length - max length of ultra-long text to show
	 * @return short-lized text like "1234567..."
	 */
	public static String getEndEllipsis(String str, int max_text_length) {
		if (str == null || str.isEmpty() || (str.length() <= max_text_length)) {
			return str;
		}
		// The result is exactly max_text_length characters long. A max_text_length below 3 makes
		// the substring end negative and throws.
		return str.substring(0, max_text_length - 3) + "...";
	}

	/**
	 * Escapes an ampersand in a {@link String} by repeating it Example: This&That will be This&&That
	 *
	 * @param string String to be escaped
	 */
	public static String escapeAmpersands(String string) {
		// A null string throws here. Other characters are copied unchanged.
		final StringBuilder target = new StringBuilder(string.length());
		for (int i = 0; i < string.length(); i++) {
			char character = string.charAt(i);
			target.append(character);
			if (character == '&') {
				target.append(character);
			}
		}
		return target.toString();
	}

	/**
	 * Searches for the given search string inside the text string starting at the given index backwards. Will
	 * not do a handling of escaping.
	 *
	 * @param text          text to search in
	 * @param search        search string
	 * @param startIx       index of the text to start searching backwards
	 * @param caseSensitive whether the search should be case sensitive
	 * @return the index of the last occurrence of the wanted string in the text up to the given index
	 */
	public static int indexOfICBackwards(final String text, final String search, final int startIx, final boolean caseSensitive) {

		final int textLength = text.length();
		final int searchLength = search.length();

		if (textLength == 0 || searchLength == 0) {
			return -1;
		} else if (startIx >= textLength || startIx + 1 < searchLength || searchLength > textLength) {
			return -1;
		}

		// i is the index where a candidate match ends. Characters are compared from the end of the
		// search string backwards. The returned value is the index where the match starts.
		for (int i = startIx; i >= searchLength - 1; i--) {
			for (int searchIx = 0; searchIx < searchLength; searchIx++) {
				final char textChar = text.charAt(i - searchIx);
				final char searchChar = search.charAt(searchLength - searchIx - 1);
				if (caseSensitive) {
					if (textChar != searchChar && textChar != searchChar) {
						break;
					}
				} else {
					// Case-insensitive matching compares single chars after toUpperCase.
					// Characters that change length when upper-cased are not matched as whole
					// strings.
					if (textChar != searchChar && Character.toUpperCase(textChar) != Character.toUpperCase(searchChar)) {
						break;
					}
				}
				// all characters of the search string matched
				if (searchIx == searchLength - 1) {
					// found it
					return i - searchIx;
				}
			}
		}

		return -1;
	}

	public static int indexOfIC(final String text, final String search, final int startIx, final boolean caseSensitive) {

		final int textLength = text.length();
		final int searchLength = search.length();

		if (textLength == 0 || searchLength == 0) {
			return -1;
		}

		// lastSearchStart is the last index where the whole search string still fits. startIx is
		// not range-checked, so a negative value makes charAt throw.
		for (int i = startIx, lastSearchStart = textLength - searchLength; i <= lastSearchStart; i++) {
			for (int searchIx = 0; searchIx < searchLength; searchIx++) {
				final char textChar = text.charAt(i + searchIx);
				final char searchChar = search.charAt(searchIx);
				if (caseSensitive) {
					if (textChar != searchChar && textChar != searchChar) {
						break;
					}
				} else {
					if (textChar != searchChar && Character.toUpperCase(textChar) != Character.toUpperCase(searchChar)) {
						break;
					}
				}
				// all characters of the search string matched
				if (searchIx == searchLength - 1) {
					// found it
					return i;
				}
			}
		}

		return -1;
	}

	public static String capitalize(final String text) {
		if (text.length() == 0) {
			return text;
		}
		// Upper-casing uses the default locale. An empty text is returned as is, but null throws.
		return text.substring(0, 1).toUpperCase() + text.substring(1);
	}
	
	/**
	 * Returns true if the supplied text is null or has no characters.
	 *
	 * @param aText
	 *           the text to be checked
	 * @return true if the text is null or has no characters
	 */
	public static boolean isNullOrEmpty(final String aText) {
		return aText == null || aText.isEmpty();
	}

	/**
	 * The simple name is empty for anonymous classes.
	 */
	public static String getTypeName(final Object aObject) {
		if(aObject == null) {
			return "Unknown";
		}
		return aObject.getClass().getSimpleName();
	}

	public static char getDecimalSeparator() {
		// This is the separator of the JVM default locale, which may differ from the user's UI
		// locale.
		return DecimalFormatSymbols.getInstance(Locale.getDefault()).getDecimalSeparator();
	}

	public static String getUnicodeRepresentationForChar(final char character) {
		return String.format("\\u%04x", (int) character);
	}

	/**
	 * Replaces characters that are not allowed in a filename.
	 * */
	public static String replaceInvalidFileNameCharacters(final String str) {
		return FileTools.replaceInvalidFileNameCharacters(str);
	}

	/**
	 * Formats the file path with File.separator.
	 *
	 * @param path path using '/' or '\' as separators
	 * @return the path with all separators replaced by File.separator
	 */
	public static String formatFilePath(final String path) {
		// Both '/' and '\' are replaced, so mixed input comes out with one separator style.
		return path.replace("/", File.separator).replace("\\", File.separator);
	}
	
	public static String concatSentences(final String ... sentences){
		if(sentences == null || sentences.length == 0){
			return "";
		} else {
			StringBuilder bld = new StringBuilder();
			for(String sentence : sentences){
				// Null and whitespace-only sentences are dropped. The separator is written only
				// between kept sentences, so there is none before the first one.
				if(sentence != null && !sentence.trim().isEmpty()){
					if(bld.length() > 0){
						bld.append(sentenceSeparator);
					}
					bld.append(sentence);
				}
			}
			return bld.toString();
		}
	}

	public static String createUniqueString(final String text, final Set<String> existingTexts) {

		int cnt = 1;
		String uniqueText = text;
		// The counter is always appended to the original text, never to the previous attempt. If
		// "a" and "a (1)" exist, the result is "a (2)". A null text is looked up as is.
		while(existingTexts.contains(uniqueText)){

			final StringBuilder builder = new StringBuilder();
			builder.append(text); // base text
			builder.append(" ");
			builder.append("(");
			builder.append(cnt);
			builder.append(")");

			uniqueText = builder.toString();
			cnt++;
		}
		return uniqueText;
	}
	
	public static String formatBytes(final long bytes) {
		final long kilo = 1024;
		final long mega = 1024 * 1024;

		// The comparisons are strict, so exactly 1024 bytes is shown in bytes. Integer division
		// truncates, so 1,572,864 bytes shows as 1 MB with the exact byte count in parentheses.
		if (bytes > mega) {
			return TextUtils.formatValueWithUnit(bytes / mega, CommonUnit.Megabyte) + " ("
					+ NumberFormat.getInstance().format(bytes) + " Bytes)";
		}

		if (bytes > kilo) {
			return TextUtils.formatValueWithUnit(bytes / kilo, CommonUnit.Kilobyte) + " ("
					+ NumberFormat.getInstance().format(bytes) + " Bytes)";
		}

		return formatValueWithUnit(bytes, CommonUnit.Byte);
	}
	
	public static String formatMemory(final long bytes, CommonUnit unit, int decimalDigits) {
		final long kilo = 1024;
		final long mega = 1024 * kilo;
		// These are long constants, so tera (2^40) does not overflow.
		final long giga = 1024 * mega;
		final long tera = 1024 * giga;

		// Units not listed in the switch, such as Byte, keep the divisor 1, so the raw byte count
		// is shown with that unit's abbreviation.
		long divisor = 1;

		switch (unit) {
		case Kilobyte:
			divisor = kilo;
			break;

		case Megabyte:
			divisor = mega;
			break;

		case Gigabyte:
			divisor = giga;
			break;

		case Terabyte:
			divisor = tera;
			break;
		}

		// The value is converted to double before dividing, so fractions are kept. Example: 1536
		// bytes in Kilobyte with 1 digit gives "1.5 KB".
		return formatNumberWithTrailingZero(((double) bytes) / divisor, decimalDigits) + " " + unit.getAbbreviation();
	}

	public static String formatPercent(final double value) {
		return formatPercent(value, 0);
	}

	public static String formatPercent(final double value, final int decimalPlaces) {
		// NaN and infinite values would otherwise be formatted as symbols, so they are shown as
		// "-" instead.
		if(Double.isNaN(value) || Double.isInfinite(value)){
			return "-";
		} else {
			return formatValueWithUnit(value, decimalPlaces, CommonUnit.Percent);
		}
	}
	
	/**
	 * The value is already in percent; it is not multiplied by 100.
	 */
	public static Collection<String> formatNumbers(Collection<Integer> numbers) {
		if(numbers == null || numbers.isEmpty()){
			return Collections.emptyList();
		}
		final List<String> formatedNumbers = new ArrayList<String>(numbers.size());
		for (Integer i : numbers) {
			// Null entries are skipped, so the result can be shorter than the input.
			if(i == null){
				continue;
			}
			formatedNumbers.add(formatNumber(i.longValue()));
		}
		return formatedNumbers;
	}

	/**
	 * Masks all occurrences of certain attributes found within the given text.
	 *
	 * @param text             the original text
	 * @param attributeToMask  the name of the attribute to be masked
	 * @return the original text with attributes replaced by masked value
	 */
	public static String maskAttributeValue(String text, String attributeToMask) {
		// if no attribute name has been set, return the original value
		if (StringUtils.isEmpty(attributeToMask)) { return text; }
		String maskValue = "********";
		// A value is only found as name="..." followed by a closing quote and a space. A value at
		// the very end of the text, with no space after it, stays unmasked.
		String marker = attributeToMask + "=\"";
		String endMarker = "\" ";
		int start = text.indexOf(marker);
		while (start != -1) {
			// The search for the closing quote starts one character past the start of the value.
			int end = text.indexOf(endMarker, start + marker.length() + 1);
			if (end > start) {
				String firstPart = text.substring(0, start + marker.length());
				String lastPart = text.substring(end);
				// The whole value is replaced by a fixed mask of eight characters, so its length
				// is not revealed.
				text = new StringBuilder(firstPart).append(maskValue).append(lastPart).toString();
				start = text.indexOf(marker, firstPart.length() + maskValue.length());
			} else {
				start = -1;
			}
		}
		return text;
	}

	/**
	 * Finds the next item matching the text, going forward or backward through the items from the
	 * selected one (or from the first/last item without selection) and wrapping around at the end.
	 *
	 * @param startAfterSelection whether the selected item itself is skipped
	 * @return the matching item, or null if no item matches
	 */
	public static <T> T findMatchingItemForText(ItemTextMatcherInterface<T> matcher, Collection<T> items, T selected,
			boolean startAfterSelection, String text, boolean forward) {
		List<T> list = new ArrayList<T>(items);
		if (!forward) {
			Collections.reverse(list);
		}
		int start = list.indexOf(selected);
		start = start < 0 ? 0 : startAfterSelection ? start + 1 : start;
		for (int i = 0; i < list.size(); i++) {
			T item = list.get((start + i) % list.size());
			if (matcher.isMatchingItemForText(item, text)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Decides whether an item matches a search text.
	 */
	public interface ItemTextMatcherInterface<T> {

		boolean isMatchingItemForText(T item, String text);
	}

}
