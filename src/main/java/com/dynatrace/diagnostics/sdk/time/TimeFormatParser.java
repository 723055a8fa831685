package com.dynatrace.diagnostics.sdk.time;

import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.CustomTimeframe;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.LocationIndependentTimeframe;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.commons.lang3.StringUtils;

/**
 * This offers static helper methods to convert between ISO8601 strings and dates.
 */
public class TimeFormatParser {

	/**
	 * Parses a timeframe based on ISO8601 dates.
	 * 
	 * @param start the ISO8601 start date
	 * @param end the ISO8601 end date
	 * @return the timeframe or <code>null</code> if one of the strings is blank
	 */
	public static LocationIndependentTimeframe parseTimeframeISO8601(final String start, final String end) {
		// Returns null if either string is blank. Non-blank strings that cannot be parsed throw
		// instead.
		final Date startDate = parseISO8601toDate(start);
		final Date endDate = parseISO8601toDate(end);
		if (startDate != null && endDate != null) {
			return new CustomTimeframe(startDate.getTime(), endDate.getTime());
		}
		return null;
	}

	/**
	 * Parses an ISO8601 string representation to a {@link Date} object.
	 * @param dateStr the ISO8601 string
	 * @return The parsed Date object or <code>null</code> if the string is blank.
	 */
	public static Date parseISO8601toDate(final String dateStr) {
		// Trimming first makes null, "" and whitespace-only input all return null.
		if (StringUtils.isEmpty(StringUtils.trim(dateStr))) {
			return null;
		}
		try {
			final DatatypeFactory datatypeFactory = DatatypeFactory.newInstance();
			// Lexically invalid strings make this call throw IllegalArgumentException directly. A
			// value without a zone offset is read in the default time zone.
			final XMLGregorianCalendar cal = datatypeFactory.newXMLGregorianCalendar(dateStr);
			return cal.toGregorianCalendar().getTime();
		} catch (DatatypeConfigurationException e) {
			// This exception signals that no DatatypeFactory implementation is available, not a
			// malformed string.
			throw new IllegalArgumentException(TextUtils.merge("Cannot parse the string ''{0}'' to a date", dateStr), e);
		}
	}

	/**
	 * Converts a date to its ISO8601 string representation.
	 * @param dateToConvert the date to convert
	 * @return the ISO8601 string or <code>null</code> if the date is <code>null</code>
	 */
	public static String parseDatetoISO8601(final Date dateToConvert) {
		if (dateToConvert == null) {
			return null;
		}
		try {
			// The calendar carries the default time zone, so the resulting string includes
			// milliseconds and that zone's offset.
			final GregorianCalendar gc = (GregorianCalendar) GregorianCalendar.getInstance();
			gc.setTime(dateToConvert);
			final DatatypeFactory datatypeFactory = DatatypeFactory.newInstance();
			final XMLGregorianCalendar cal = datatypeFactory.newXMLGregorianCalendar(gc);
			return cal.toString();
		} catch (DatatypeConfigurationException e) {
			throw new IllegalArgumentException(TextUtils.merge("Cannot parse the date ''{0}'' to a string adhering ISO8601", dateToConvert), e);
		}
	}

}
