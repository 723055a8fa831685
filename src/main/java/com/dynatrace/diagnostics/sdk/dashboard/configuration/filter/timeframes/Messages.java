/*
 * Holds the display texts of the timeframe choices as public static strings. The static
 * initializer has NLS fill each field from the resource bundle named by BUNDLE_NAME, matching each
 * key to a field name. The fields are therefore set once the class is loaded, and no code assigns
 * them. Renaming a field needs the same change to its bundle key, or the two no longer match.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of the timeframes, filled from the bundle by field name.
 */
public class Messages extends NLS {
	/**
	 * Base name of the properties bundle; NLS resolves it to the files for the current locale.
	 */
	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.messages"; //$NON-NLS-1$

	/**
	 * Each field name doubles as its bundle key, and its value arrives at class load.
	 */
	public static String LocationIndependentTimeframe_AUTOMATIC_TIME_FRAME_CONFIGURATION;
	public static String LocationIndependentTimeframe_CUSTOM_TIME_FRAME;
	public static String LocationIndependentTimeframe_LAST_1_MINUTE;
	public static String LocationIndependentTimeframe_LAST_CUSTOM_TIMEFRAME;
	public static String LocationIndependentTimeframe_LAST_FIFTEEN_MINUTES;
	public static String LocationIndependentTimeframe_LAST_FIVE_MINUTES;
	public static String LocationIndependentTimeframe_LAST_HOUR;
	public static String LocationIndependentTimeframe_LAST_MEASURED_VALUE_ONLY;
	public static String LocationIndependentTimeframe_LAST_MONTH;
	public static String LocationIndependentTimeframe_LAST_NINETY_DAYS;
	public static String LocationIndependentTimeframe_LAST_ONEHUNDREDANDEIGHTY_DAYS;
	public static String LocationIndependentTimeframe_LAST_SEVENTYTWO_HOURS;
	public static String LocationIndependentTimeframe_LAST_SEVEN_DAYS;
	public static String LocationIndependentTimeframe_LAST_SIX_HOURS;
	public static String LocationIndependentTimeframe_LAST_TEN_SECONDS;
	public static String LocationIndependentTimeframe_LAST_THIRTY_DAYS;
	public static String LocationIndependentTimeframe_LAST_THIRTY_MINUTES;
	public static String LocationIndependentTimeframe_LAST_TWENTYFOUR_HOURS;
	public static String LocationIndependentTimeframe_LAST_WEEK;
	public static String LocationIndependentTimeframe_LAST_YEAR;
	public static String LocationIndependentTimeframe_LAS_THREEHUNDREDANDSIXTYFIVE_DAYS;
	public static String LocationIndependentTimeframe_PREVIOUSE_X_OFFSET_RELATIVE;
	public static String LocationIndependentTimeframe_SAME_DAY_ONE_WEEK_AGO;
	public static String LocationIndependentTimeframe_THIS_MONTH;
	public static String LocationIndependentTimeframe_THIS_WEEK;
	public static String LocationIndependentTimeframe_THIS_YEAR;
	public static String LocationIndependentTimeframe_TODAY;
	public static String LocationIndependentTimeframe_YESTERDAY;
	public static String OffsetTimeframe_INSTANCE_NAME;

	/**
	 * Not instantiable; only the static fields are used.
	 */
	private Messages() {
	}

	static {
		// Runs once when the class is initialised, before any field can be read.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
