package com.dynatrace.diagnostics.global.configuration;

import java.util.EnumSet;

/**
 * An enum which contains the supported time units.
 *
 */
public enum TimeUnit {

	MILLISECONDS(Messages.MILLISECOND_UNIT_SINGULAR, Messages.MILLISECOND_UNIT_PLURAL, "MILLISECONDS", 1), //$NON-NLS-1$
	SECONDS(Messages.SECOND_UNIT_SINGULAR, Messages.SECOND_UNIT_PLURAL, "SECONDS", 1000), //$NON-NLS-1$
	MINUTES(Messages.MINUTE_UNIT_SINGULAR, Messages.MINUTE_UNIT_PLURAL, "MINUTES", 60 * 1000), //$NON-NLS-1$
	HOURS(Messages.HOUR_UNIT_SINGULAR, Messages.HOUR_UNIT_PLURAL, "HOURS", 60 * 60 * 1000), //$NON-NLS-1$
	DAYS(Messages.DAY_UNIT_SINGULAR, Messages.DAY_UNIT_PLURAL, "DAYS", 24 * 60 * 60 * 1000), //$NON-NLS-1$
	WEEKS(Messages.WEEK_UNIT_SINGULAR, Messages.WEEK_UNIT_PLURAL, "WEEKS", 7 * 24 * 60 * 60 * 1000), //$NON-NLS-1$
	/**
	 * The 30L makes this product a long: 30 days is 2,592,000,000 ms, which is above
	 * Integer.MAX_VALUE (2,147,483,647). A month is fixed at 30 days.
	 */
	MONTHS(Messages.MONTH_UNIT_SINGULAR, Messages.MONTH_UNIT_PLURAL, "MONTHS", 30L * 24 * 60 * 60 * 1000); //$NON-NLS-1$


	/**
	 * Used only in the error message. WEEKS and MONTHS are missing because the JDK TimeUnit has no
	 * matching constants.
	 */
	private static final EnumSet<TimeUnit> supportedUnits = EnumSet.of(
			MILLISECONDS, SECONDS, MINUTES, HOURS, DAYS
	);

	private final String singular;
	private final String plural;
	private final String externalId;
	private final long millis;

	/**
	 * Creates a new instance with the given parameters.
	 *
	 * @param singular The name when used in singular.
	 * @param plural   The name when used in plural.
	 * @param externalId The external identifier of the unit.
	 * @param millis The duration in milleseconds.
	 */
	TimeUnit(String singular, String plural, String externalId, long millis) {
		this.singular = singular;
		this.plural = plural;
		this.externalId = externalId;
		this.millis = millis;
	}

	public long getMillis() {
		return millis;
	}

	public String getNameSingular() {
		return singular;
	}

	public String getNamePlural() {
		return plural;
	}

	public String getExternalId() {
		return externalId;
	}

	public static TimeUnit fromJdkTimeUnit(java.util.concurrent.TimeUnit timeUnit) {
		// NANOSECONDS and MICROSECONDS fall through to the exception. A null argument throws
		// NullPointerException from the switch itself.
		switch (timeUnit) {
			case MILLISECONDS: return MILLISECONDS;
			case SECONDS: return SECONDS;
			case MINUTES: return MINUTES;
			case HOURS: return HOURS;
			case DAYS: return DAYS;
			default: throw new IllegalArgumentException(
					String.format("The time unit '%s' is not supported. The supported units are: %s", timeUnit, supportedUnits)
			);
		}
	}

}
