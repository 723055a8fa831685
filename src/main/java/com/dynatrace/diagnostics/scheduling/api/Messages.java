/*
 * Holds the localized texts of the scheduling API as public static string fields, which Eclipse
 * NLS fills from a resource bundle when the class loads. Each field name is the key looked up in
 * the bundle, so renaming a field without also renaming its key in the properties file loses that
 * text. The texts cover human-readable descriptions of cron schedules, outcome labels, and labels
 * for task execution and result statuses.
 */
package com.dynatrace.diagnostics.scheduling.api;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the bundle; NLS resolves it to a messages properties file in this package, with
	 * locale-specific variants chosen by locale.
	 */
	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.scheduling.api.messages"; //$NON-NLS-1$

	/**
	 * Templates for describing cron-based schedules, one per recurrence shape, such as every day,
	 * every workday, a single date or the nth weekday of a month.
	 */
	public static String CronExpressionHandler_DAY_NUMBER_OF_MONTH_AT_TIME;
	/**
	 * Short and full names for the seven weekdays.
	 */
	public static String CronExpressionHandler_DAYNAME_SHORT_SUNDAY;
	public static String CronExpressionHandler_DAYNAME_SHORT_FRIDAY;
	public static String CronExpressionHandler_DAYNAME_SHORT_MONDAY;
	public static String CronExpressionHandler_DAYNAME_SHORT_SATURDAY;
	public static String CronExpressionHandler_DAYNAME_SHORT_THURSDAY;
	public static String CronExpressionHandler_DAYNAME_SHORT_WEDNESDAY;
	public static String CronExpressionHandler_DAYNAME_SHORT_TUESDAY;
	public static String CronExpressionHandler_DAYNAME_SUNDAY;
	public static String CronExpressionHandler_DAYNAME_THURSDAY;
	public static String CronExpressionHandler_DAYNAME_TUESDAY;
	public static String CronExpressionHandler_DAYNAME_FRIDAY;
	public static String CronExpressionHandler_DAYNAME_MONDAY;
	public static String CronExpressionHandler_DAYNAME_SATURDAY;
	public static String CronExpressionHandler_DAYNAME_WEDNESDAY;
	public static String CronExpressionHandler_EVERY_DAY_AT_TIME;
	public static String CronExpressionHandler_EVERY_WEEKDAY_NAMES_AT_TIME;
	public static String CronExpressionHandler_EVERY_WEEKEND_DAY_AT_TIME;
	public static String CronExpressionHandler_EVERY_WORKDAY_AT_TIME;
	public static String CronExpressionHandler_FIRST_DAYNAME_OF_MONTH_AT_TIME;
	public static String CronExpressionHandler_FIRST_WEEKDAY_OF_MONTH_AT_TIME;
	public static String CronExpressionHandler_FOURTH_DAYNAME_OF_MONTH_AT_TIME;
	public static String CronExpressionHandler_FOURTH_WEEKDAY_OF_MONTH_AT_TIME;
	public static String CronExpressionHandler_LAST_DAY_OF_MONTH_AT_TIME;
	public static String CronExpressionHandler_LAST_DAYNAME_OF_MONTH_AT_TIME;
	public static String CronExpressionHandler_LAST_WEEKDAY_OF_MONTH_AT_TIME;
	public static String CronExpressionHandler_ONCE_DATE_TIME;
	public static String CronExpressionHandler_SECOND_DAYNAME_OF_MONTH_AT_TIME;
	public static String CronExpressionHandler_SECOND_WEEKDAY_OF_MONTH_AT_TIME;
	public static String CronExpressionHandler_THIRD_DAYNAME_OF_MONTH_AT_TIME;
	public static String CronExpressionHandler_THIRD_WEEKDAY_OF_MONTH_AT_TIME;
	/**
	 * Ordinal words such as first, second, last and every, used to qualify a weekday.
	 */
	public static String CronExpressionHandler_WEEKDAY_PRECISER_FOURTH;
	public static String CronExpressionHandler_WEEKDAY_PRECISER_EVERY;
	public static String CronExpressionHandler_WEEKDAY_PRECISER_LAST;
	public static String CronExpressionHandler_WEEKDAY_PRECISER_FIRST;
	public static String CronExpressionHandler_WEEKDAY_PRECISER_THIRD;
	public static String CronExpressionHandler_WEEKDAY_PRECISER_SECOND;

	/**
	 * Labels for the two outcomes, followed by labels for each task execution status and each
	 * result status.
	 */
	public static String Outcome_FAILED;
	public static String Outcome_SUCCESS;
	public static String TaskRecord_EXECUTION_STATUS_RUNNING;
	public static String TaskRecord_EXECUTION_STATUS_SCHEDULED;
	public static String TaskRecord_EXECUTION_STATUS_QUEUED;
	public static String TaskRecord_EXECUTION_STATUS_FAILED;
	public static String TaskRecord_EXECUTION_STATUS_UNKNOWN;
	public static String TaskRecord_EXECUTION_STATUS_CONFIGURED;
	public static String TaskRecord_EXECUTION_STATUS_FINISHED;
	public static String TaskRecord_EXECUTION_STATUS_REFUSED;
	public static String TaskRecord_EXECUTION_STATUS_WATING_FOR_EXECUTOR;
	public static String TaskRecord_RESULT_STATUS_BINARIES_MISSING;
	public static String TaskRecord_RESULT_STATUS_EXECUTION_DISCARDED;
	public static String TaskRecord_RESULT_STATUS_EXTERNAL_ERROR;
	public static String TaskRecord_RESULT_STATUS_INCOMPLETE;
	public static String TaskRecord_RESULT_STATUS_OK;
	public static String TaskRecord_RESULT_STATUS_FAILED;
	public static String TaskRecord_RESULT_STATUS_SERVER_INTERNAL_ERROR;
	public static String TaskRecord_RESULT_STATUS_PLUGIN_INTERNAL_ERROR;
	public static String TaskRecord_RESULT_STATUS_UNKNOWN;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the holder is never instantiated; all state lives in the static fields, which NLS
	 * assigns in the static initializer before any field can be read.
	 */
	private Messages() {
	}
}
