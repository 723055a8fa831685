package com.dynatrace.diagnostics.sdk.ui.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Model for storing information about a timeframe. Formatting with {@link #toPattern()} and {@link #toString()} is
 * supported.
 */
final class FormattedCustomTimeframe {

	/** The first placeholder. */
	private static final String FIRST_PLACEHOLDER = "{0}"; //$NON-NLS-1$

	/** The second placeholder. */
	private static final String SECOND_PLACEHOLDER = "{1}"; //$NON-NLS-1$

	/**
	 * Enum for preciser information. Holds date pattern (and translation) for one timeframe, be it "from" or "to".
	 */
	enum TimeframePreciser {

		/** For today. Example: today */
		TODAY(Messages.FormattedCustomTimeframe_TODAY, null),

		/** For today with time. Example: today 17:53 */
		TODAY_WITH_TIME(Messages.FormattedCustomTimeframe_TODAY_WITH_TIME, "HH:mm"), //$NON-NLS-1$

		/** For yesterday. Example: yesterday */
		YESTERDAY(Messages.FormattedCustomTimeframe_YESTERDAY, null),

		/** For yesterday with time. Example: yesterday 17:53 */
		YESTERDAY_WITH_TIME(Messages.FormattedCustomTimeframe_YESTERDAY_WITH_TIME, "HH:mm"), //$NON-NLS-1$

		/** For last weekday. Example: last Wed */
		LAST_WEEKDAY(Messages.FormattedCustomTimeframe_LAST_WEEKDAY_WITH_WEEKDAY, "EEE"), //$NON-NLS-1$

		/** For last weekday with time. Example: last Wed 17:53 */
		LAST_WEEKDAY_WITH_TIME(Messages.FormattedCustomTimeframe_LAST_WEEKDAY_WITH_WEEKDAY_AND_TIME, "EEE HH:mm"), //$NON-NLS-1$

		/** For tomorrow. Example: tomorrow */
		TOMORROW(Messages.FormattedCustomTimeframe_TOMORROW, null),

		/** For tomorrow with time. Example: tomorrow 17:53 */
		TOMORROW_WITH_TIME(Messages.FormattedCustomTimeframe_TOMORROW_WITH_TIME, "HH:mm"), //$NON-NLS-1$

		/** For next weekday. Example: next Wed */
		NEXT_WEEKDAY(Messages.FormattedCustomTimeframe_NEXT_WEEKDAY_WITH_WEEKDAY, "EEE"), //$NON-NLS-1$

		/** For next weekday with time. Example: next Wed 17:53 */
		NEXT_WEEKDAY_WITH_TIME(Messages.FormattedCustomTimeframe_NEXT_WEEKDAY_WITH_WEEKDAY_AND_TIME, "EEE HH:mm"), //$NON-NLS-1$

		/** For last year. Example: last year */
		LAST_YEAR(Messages.FormattedCustomTimeframe_LAST_YEAR, null),

		/** For this year. Example: this year */
		THIS_YEAR(Messages.FormattedCustomTimeframe_THIS_YEAR, null),

		/** For next year. Example: next year */
		NEXT_YEAR(Messages.FormattedCustomTimeframe_NEXT_YEAR, null),

		/** For last month. Example: last month */
		LAST_MONTH(Messages.FormattedCustomTimeframe_LAST_MONTH, null),

		/** For this month. Example: this month */
		THIS_MONTH(Messages.FormattedCustomTimeframe_THIS_MONTH, null),

		/** For next month. Example: next month */
		NEXT_MONTH(Messages.FormattedCustomTimeframe_NEXT_MONTH, null),

		/** For last week. Example: last week */
		LAST_WEEK(Messages.FormattedCustomTimeframe_LAST_WEEK, null),

		/** For this week. Example: this week */
		THIS_WEEK(Messages.FormattedCustomTimeframe_THIS_WEEK, null),

		/** For next week. Example: next week */
		NEXT_WEEK(Messages.FormattedCustomTimeframe_NEXT_WEEK, null),

		/** For day with current year. Example: May-08 */
		DAY_CURRENT_YEAR(null, "MMM-dd"), //$NON-NLS-1$

		/** For day. Example: 2008-05-08 */
		DAY(null, "yyyy-MM-dd"), //$NON-NLS-1$

		/** For time of the day. Example: 15:53 */
		TIME(null, "HH:mm"), //$NON-NLS-1$

		/** For time of the day with milliseconds. Example: 15:53:22.101 */
		TIME_WITH_MILLIS(null, "HH:mm:ss.SSS"), //$NON-NLS-1$

		/** For time of the day with seconds. Example: 15:53:22 */
		TIME_WITH_SECONDS(null, "HH:mm:ss"), //$NON-NLS-1$

		/** For day and time. Example: May-08 15:53 */
		MONTH_WITH_TIME(null, "MMM-dd HH:mm"), //$NON-NLS-1$

		/** For year, day and time. Example: 2008-05-08 15:53 */
		YEAR_WITH_TIME(null, "yyyy-MM-dd HH:mm"), //$NON-NLS-1$
		/**
		 * Terminator for the constant list. Every constant has either a display name or a date
		 * pattern or both; buildText relies on at least one being non-null.
		 */
		;

		/**
		 * Localized text that may contain a placeholder for the formatted date; null for the
		 * purely numeric formats.
		 */
		private final String displayName;
		/**
		 * SimpleDateFormat pattern; null means the display name alone is the whole text and the
		 * date value is ignored.
		 */
		private final String datePattern;

		TimeframePreciser(String displayName, String datePattern) {
			this.displayName = displayName;
			this.datePattern = datePattern;
		}
	}

	/** The "from" date precision to display. */
	TimeframePreciser fromPreciser;

	/** The "to" date precision to display. */
	TimeframePreciser toPreciser;

	/** The "from" date to display. */
	Date fromDate;

	/** The "to" date to display. */
	Date toDate;

	/** Date text format for "from" values. Must contain {@value #FIRST_PLACEHOLDER}. */
	final String fromFormat;

	/** Date text format for a range. Must contain {@value #FIRST_PLACEHOLDER} and {@value #SECOND_PLACEHOLDER}. */
	final String rangeFormat;


	/**
	 * Creates an object.
	 * @param fromFormat date text format for "from" values. Must contain {@value #FIRST_PLACEHOLDER}.
	 * @param rangeFormat date text format for a range. Must contain {@value #FIRST_PLACEHOLDER} and {@value #SECOND_PLACEHOLDER}.
	 */
	public FormattedCustomTimeframe(String fromFormat, String rangeFormat) {
		// Invalid or missing formats fall back to the localized defaults, so fromFormat always
		// holds {0} and later merges never lose the date.
		if (fromFormat == null || fromFormat.isEmpty() || !fromFormat.contains(FIRST_PLACEHOLDER))
			fromFormat = Messages.FormattedCustomTimeframe_PREPOSITION_FROM_DATE;
		this.fromFormat = fromFormat;
		// The range format needs both placeholders, otherwise the "to" part would vanish from the
		// merged text.
		if (rangeFormat == null || rangeFormat.isEmpty() || !rangeFormat.contains(FIRST_PLACEHOLDER) || !rangeFormat.contains(SECOND_PLACEHOLDER))
			rangeFormat = Messages.FormattedCustomTimeframe_PREPOSITION_FROM_DATE_TO_DATE;
		this.rangeFormat = rangeFormat;
	}


	/**
	 * Returns a string containing the pattern of the object. Date values are removed and replaced by meaningful date
	 * patterns.
	 * @return A string of the object.
	 */
	String toPattern() {
		return buildText(false);
	}

	/**
	 * Returns a string containing the date objects formatted according to the pattern.
	 * @return A string of the object.
	 */
	@Override
	public String toString() {
		return buildText(true);
	}

	/**
	 * Generates simple {@code String} for object.
	 * @param initialDisplay {@code true} if the dates should be formatted, {@code false} if the date patterns should be
	 *            returned instead
	 *
	 * @return {@code String} with formatted date
	 */
	private String buildText(boolean initialDisplay) {
		// A side counts only when both its date and its precision are set; setting just one of
		// them leaves that side out.
		final boolean wasFromDateSet = fromDate != null && fromPreciser != null;
		final boolean wasToDateSet = toDate != null && toPreciser != null;

		String fromPart = ""; //$NON-NLS-1$
		String toPart = ""; //$NON-NLS-1$

		// With no date pattern the display name is used as is, e.g. TODAY gives just "today".
		if (wasFromDateSet) {
			if (fromPreciser.datePattern == null) {
				fromPart = fromPreciser.displayName;
			} else {
				final String dateOrName;
				if (initialDisplay) {
					// A new SimpleDateFormat is built on each call, so the default locale and time
					// zone at call time apply.
					dateOrName = new SimpleDateFormat(fromPreciser.datePattern).format(fromDate);
				} else {
					// In pattern mode the raw pattern such as "EEE HH:mm" stands in for the date,
					// so the result shows the layout rather than values.
					dateOrName = fromPreciser.datePattern;
				}

				if (fromPreciser.displayName == null) {
					fromPart = dateOrName;
				} else {
					// Example: a display name "last {0}" with "Wed 17:53" gives "last Wed 17:53".
					fromPart = TextUtils.merge(fromPreciser.displayName, dateOrName);
				}
			}
		}

		if (wasToDateSet) {
			if (toPreciser.datePattern == null) {
				toPart = toPreciser.displayName;
			} else {
				final String dateOrName;
				if (initialDisplay) {
					dateOrName = new SimpleDateFormat(toPreciser.datePattern).format(toDate);
				} else {
					dateOrName = toPreciser.datePattern;
				}

				if (toPreciser.displayName == null) {
					toPart = dateOrName;
				} else {
					toPart = TextUtils.merge(toPreciser.displayName, dateOrName);
				}
			}
		}

		final String result;

		// A "to" date without a "from" date yields an empty string; only a full range uses
		// rangeFormat.
		if (wasFromDateSet && wasToDateSet) {
			result = TextUtils.merge(rangeFormat, fromPart, toPart);
		} else if (wasFromDateSet) {
			// A format that is exactly "{0}" would merge to fromPart unchanged, so the merge is
			// skipped.
			if (FIRST_PLACEHOLDER.equals(fromFormat)) { // optimization
				result = fromPart;
			} else {
				result = TextUtils.merge(fromFormat, fromPart);
			}
		} else {
			result = ""; //$NON-NLS-1$
		}
		return result;
	}


	void setFromPreciser(TimeframePreciser fromPreciser) {
		this.fromPreciser = fromPreciser;
	}

	void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	void setToPreciser(TimeframePreciser toPreciser) {
		this.toPreciser = toPreciser;
	}

	void setToDate(Date toDate) {
		this.toDate = toDate;
	}
}
