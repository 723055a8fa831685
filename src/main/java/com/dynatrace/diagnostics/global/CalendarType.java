package com.dynatrace.diagnostics.global;

/**
 * The kinds of scheduling calendars; the ordinal goes over the wire.
 */
public enum CalendarType {
	/**
	 * The ordinal goes over the wire, so new kinds must only be appended; unknown must stay at
	 * ordinal 0.
	 */
	unknown, CronCalendar, DailyCalendar, HolidayCalendar, MonthlyCalendar, WeeklyCalendar, YearlyCalendar;

	public static CalendarType fromOrdinal(int ordinal) {
		// Values out of range, such as -1 or 7, map to unknown instead of throwing.
		return ordinal >= 0 && ordinal < values().length ? values()[ordinal] : unknown;
	}
}
