package com.dynatrace.diagnostics.sdk.units;

/**
 * Defines commonly displayable units. For units with other types please see
 * {@link DisplayableUnits}.
 */
public enum CommonUnit {

	/**
	 * Year.
	 */
	Year(UnitType.time, Messages.CommonUnit_YEAR, "y"),

	/**
	 * Month.
	 */
	Month(UnitType.time, Messages.CommonUnit_MONTH, Messages.CommonUnit_MONTH_ABBREVIATION),

	/**
	 * Week.
	 */
	Week(UnitType.time, Messages.CommonUnit_WEEK, Messages.CommonUnit_WEEK_ABBREVIATION),

	/**
	 * Day.
	 */
	Day(UnitType.time, Messages.CommonUnit_DAY, Messages.CommonUnit_DAY_ABBREVIATION),

	/**
	 * Hour.
	 */
	Hour(UnitType.time, Messages.CommonUnit_HOUR, Messages.CommonUnit_HOUR_ABBREVIATION),

	/**
	 * Minute.
	 */
	Minute(UnitType.time, Messages.CommonUnit_MINUTE, Messages.CommonUnit_MINUTE_ABBREVIATION),

	/**
	 * Second.
	 */
	Second(UnitType.time, Messages.CommonUnit_SECOND, Messages.CommonUnit_SECOND_ABBREVIATION),

	/**
	 * Millisecond.
	 */
	Millisecond(UnitType.time, Messages.CommonUnit_MILLISECOND, Messages.CommonUnit_MILLISECOND_ABBREVIATION),

	/**
	 * Microsecond.
	 */
	Microsecond(UnitType.time, Messages.CommonUnit_MICROSECOND, Messages.CommonUnit_MICROSECOND_ABBREVIATION),

	/**
	 * Nanosecond.
	 */
	Nanosecond(UnitType.time, Messages.CommonUnit_NANOSECOND, Messages.CommonUnit_NANOSECOND_ABBREVIATION),

	/**
	 * Picosecond.
	 */
	Picosecond(UnitType.time, Messages.CommonUnit_PICOSECOND, Messages.CommonUnit_PICOSECOND_ABBREVIATION),

	/**
	 * Percent.
	 */
	Percent(UnitType.other, Messages.CommonUnit_PERCENT, Messages.CommonUnit_PERCENT_ABBREVIATION),

	/**
	 * Bit.
	 */
	Bit(UnitType.space, Messages.CommonUnit_BIT, Messages.CommonUnit_BIT_ABBREVIATION),

	/**
	 * Byte.
	 */
	Byte(UnitType.space, Messages.CommonUnit_BYTE, Messages.CommonUnit_BYTE_ABBREVIATION),

	/**
	 * Kilobyte.
	 */
	Kilobyte(UnitType.space, Messages.CommonUnit_KILOBYTE, Messages.CommonUnit_KILOBYTE_ABBREVIATION),

	/**
	 * Megabit.
	 */
	Megabit(UnitType.space, Messages.CommonUnit_MEGABIT, Messages.CommonUnit_MEGABIT_ABBREVIATION),

	/**
	 * Megabyte.
	 */
	Megabyte(UnitType.space, Messages.CommonUnit_MEGABYTE, Messages.CommonUnit_MEGABYTE_ABBREVIATION),

	/**
	 * Gigabyte.
	 */
	Gigabyte(UnitType.space, Messages.CommonUnit_GIGABYTE, Messages.CommonUnit_GIGABYTE_ABBREVIATION),

	/**
	 * Terra byte.
	 */
	Terabyte(UnitType.space, Messages.CommonUnit_TERRABYTE, Messages.CommonUnit_TERRABYTE_ABBREVIATION),

	/**
	 * Petabyte.
	 */
	Petabyte(UnitType.space, Messages.CommonUnit_PETABYTE, Messages.CommonUnit_PETABYTE_ABBREVIATION),

	/**
	 * Exabyte.
	 */
	Exabyte(UnitType.space, Messages.CommonUnit_EXABYTE, Messages.CommonUnit_EXABYTE_ABBREVIATION),

	/**
	 * Zettabyte.
	 */
	Zettabyte(UnitType.space, Messages.CommonUnit_ZETTABYTE, Messages.CommonUnit_ZETTABYTE_ABBREVIATION),

	/**
	 * Yottabyte.
	 */
	Yottabyte(UnitType.space, Messages.CommonUnit_YOTTABYTE, Messages.CommonUnit_YOTTABYTE_ABBREVIATION),

	/**
	 * Hertz.
	 */
	Hertz(UnitType.other, Messages.CommonUnit_HERTZ, Messages.CommonUnit_HERTZ_ABBREVIATION),

	/**
	 * Kilohertz.
	 */
	Kilohertz(UnitType.other, Messages.CommonUnit_KILOHERTZ, Messages.CommonUnit_KILOHERTZ_ABBREVIATION),

	/**
	 * Megahertz.
	 */
	Megahertz(UnitType.other, Messages.CommonUnit_MEGAHERTZ, Messages.CommonUnit_MEGAHERTZ_ABBREVIATION),

	/**
	 * Gigahertz.
	 */
	Gigahertz(UnitType.other, Messages.CommonUnit_GIGAHERTZ, Messages.CommonUnit_GIGAHERTZ_ABBREVIATION);

	// /////////////////////////////////////////////////////////////////////////

	private UnitType unitType;
	/**
	 * The name and abbreviation are read from Messages when the enum is initialised, so a changed
	 * locale only shows up after a class reload.
	 */
	private String displayName;
	private String abbreviation;

	// /////////////////////////////////////////////////////////////////////////

	private CommonUnit(UnitType unitType, String displayName, String abbreviation) {
		// Enum constants are singletons, so these fields are set once per constant and shared by
		// every caller.
		this.unitType = unitType;
		this.displayName = displayName;
		this.abbreviation = abbreviation;
	}

	// /////////////////////////////////////////////////////////////////////////

	/**
	 * Returns the type of this unit.
	 * 
	 * @see UnitType
	 * @return The type. Never <code>null</code>.
	 */
	public UnitType getUnitType() {
		return unitType;
	}

	/**
	 * Returns a human-readable name of this unit, e.g. <i>millisecond</i>
	 * for {@link #Millisecond}.
	 * 
	 * @return the name. Never <code>null</code>.
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Returns an abbreviation of this unit, e.g. <i>ms</i> for
	 * {@link #Millisecond}.
	 * 
	 * @return the abbreviation. Never <code>null</code>.
	 */
	public String getAbbreviation() {
		return abbreviation;
	}

	/**
	 * Returns an abbreviation of this unit, e.g. "[ms]" for
	 * {@link #Millisecond}.
	 * 
	 * @return the abbreviation. Never <code>null</code>.
	 */
	public String getAbbreviationInBrackets() {
		// The brackets are added on every call, so callers must pass the bare abbreviation and not
		// one already in brackets.
		return "[" + abbreviation + "]";
	}

}
