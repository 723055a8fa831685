/*
 * Keeps a fixed registry of displayable-unit constants and answers lookups over it. The static
 * block puts the constants into one unmodifiable list in a set order. Every lookup scans that
 * list, so the order decides which instance a Unit maps to and the order of grouped results. Time
 * and percent names come from CommonUnit, while the space units also carry per-second labels.
 */
package com.dynatrace.diagnostics.sdk.units;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Provides certain instances of {@link DisplayableUnit} as constants.
 * 
 * @see DisplayableUnit
 * @see UnitType
 */
public class DisplayableUnits {

	/**
	 * Assigned only in the static block below, which must stay after the constant declarations:
	 * static initializers run in text order, so moving it up would register nulls.
	 */
	private static final List<DisplayableUnit> displayableUnits;

	public static final DisplayableUnit DISPLAYABLE_UNIT_NONE = new NoneDisplayableUnit("", "", Unit.none, UnitType.other);
	public static final DisplayableUnit DISPLAYABLE_UNIT_AUTO = new DefaultDisplayableUnit(Messages.DisplayableUnits_unitAuto, Messages.DisplayableUnits_unitAuto, Unit.auto, UnitType.other);
	public static final DisplayableUnit DISPLAYABLE_UNIT_NUMBER = new NumberDisplayableUnit(Messages.DisplayableUnits_countUnit, Messages.DisplayableUnits_countUnit_Abbreviation, Unit.number, UnitType.other, false);
	/**
	 * Shares Unit.number with DISPLAYABLE_UNIT_NUMBER but is not registered, so a lookup by
	 * Unit.number returns DISPLAYABLE_UNIT_NUMBER.
	 */
	public static final DisplayableUnit DISPLAYABLE_UNIT_INTEGER = new NumberDisplayableUnit(Messages.DisplayableUnits_countUnit, Messages.DisplayableUnits_countUnit_Abbreviation, Unit.number, UnitType.other, true);
	public static final DisplayableUnit DISPLAYABLE_UNIT_COUNT = new NumberDisplayableUnit(Messages.DisplayableUnits_countUnit, Messages.DisplayableUnits_countUnit_Abbreviation, Unit.count, UnitType.other, true);
	public static final DisplayableUnit DISPLAYABLE_UNIT_OCC = new DefaultDisplayableUnit(Messages.DisplayableUnits_occurenceUnit, Messages.DisplayableUnits_occurenceUnit_Abbreviation, Unit.occurrences, UnitType.other);
	public static final DisplayableUnit DISPLAYABLE_UNIT_PERCENT = new DefaultDisplayableUnit(CommonUnit.Percent.getDisplayName(), CommonUnit.Percent.getAbbreviation(), Unit.percent, UnitType.other);

	public static final DisplayableUnit DISPLAYABLE_UNIT_NS = new DefaultDisplayableUnit(CommonUnit.Nanosecond.getDisplayName(), CommonUnit.Nanosecond.getAbbreviation(), Unit.ns, UnitType.time);
	public static final DisplayableUnit DISPLAYABLE_UNIT_MS = new DefaultDisplayableUnit(CommonUnit.Millisecond.getDisplayName(), CommonUnit.Millisecond.getAbbreviation(), Unit.ms, UnitType.time);
	public static final DisplayableUnit DISPLAYABLE_UNIT_SEC = new DefaultDisplayableUnit(CommonUnit.Second.getDisplayName(), CommonUnit.Second.getAbbreviation(), Unit.s, UnitType.time);
	public static final DisplayableUnit DISPLAYABLE_UNIT_MIN = new DefaultDisplayableUnit(CommonUnit.Minute.getDisplayName(), CommonUnit.Minute.getAbbreviation(), Unit.min, UnitType.time);
	public static final DisplayableUnit DISPLAYABLE_UNIT_H = new DefaultDisplayableUnit(CommonUnit.Hour.getDisplayName(), CommonUnit.Hour.getAbbreviation(), Unit.h, UnitType.time);

	public static final DisplayableUnit DISPLAYABLE_UNIT_BYTE = new DisplayableSpaceUnit(CommonUnit.Byte.getDisplayName(),CommonUnit.Byte.getAbbreviation(), Unit.bytes,
		Messages.DisplayableUnits_dataRateUnitBytesPerSecond, Messages.DisplayableUnits_dataRateUnitBytesPerSecond_Abbreviation);
	public static final DisplayableUnit DISPLAYABLE_UNIT_KB = new DisplayableSpaceUnit(CommonUnit.Kilobyte.getDisplayName(), CommonUnit.Kilobyte.getAbbreviation(), Unit.kilobytes,
		Messages.DisplayableUnits_dataRateUnitKilobytesPerSecond, Messages.DisplayableUnits_dataRateUnitKilobytesPerSecond_Abbreviation);
	public static final DisplayableUnit DISPLAYABLE_UNIT_MB = new DisplayableSpaceUnit(CommonUnit.Megabyte.getDisplayName(), CommonUnit.Megabyte.getAbbreviation(), Unit.megabytes,
		Messages.DisplayableUnits_dataRateUnitMegabytePerSecond, Messages.DisplayableUnits_dataRateUnitMegabytePerSecond_Abbreviation);
	public static final DisplayableUnit DISPLAYABLE_UNIT_GB = new DisplayableSpaceUnit(CommonUnit.Gigabyte.getDisplayName(), CommonUnit.Gigabyte.getAbbreviation(), Unit.gigabytes,
		Messages.DisplayableUnits_dataRateUnitGigabytePerSecond, Messages.DisplayableUnits_dataRateUnitGigabytePerSecond_Abbreviation);

	// /////////////////////////////////////////////////////////////////////////

	static {
		List<DisplayableUnit> displayableUnitsAsList = new ArrayList<DisplayableUnit>();

		// register all known displayable units
		displayableUnitsAsList.add(DISPLAYABLE_UNIT_BYTE);
		displayableUnitsAsList.add(DISPLAYABLE_UNIT_KB);
		displayableUnitsAsList.add(DISPLAYABLE_UNIT_MB);
		displayableUnitsAsList.add(DISPLAYABLE_UNIT_GB);

		displayableUnitsAsList.add(DISPLAYABLE_UNIT_NS);
		displayableUnitsAsList.add(DISPLAYABLE_UNIT_MS);
		displayableUnitsAsList.add(DISPLAYABLE_UNIT_SEC);
		displayableUnitsAsList.add(DISPLAYABLE_UNIT_MIN);
		displayableUnitsAsList.add(DISPLAYABLE_UNIT_H);

		displayableUnitsAsList.add(DISPLAYABLE_UNIT_NUMBER);
		displayableUnitsAsList.add(DISPLAYABLE_UNIT_OCC);
		displayableUnitsAsList.add(DISPLAYABLE_UNIT_NONE);
		displayableUnitsAsList.add(DISPLAYABLE_UNIT_PERCENT);
		displayableUnitsAsList.add(DISPLAYABLE_UNIT_COUNT);
		displayableUnitsAsList.add(DISPLAYABLE_UNIT_AUTO);

		displayableUnits = Collections.unmodifiableList(displayableUnitsAsList);
	}

	// /////////////////////////////////////////////////////////////////////////

	/**
	 * Returns a {@link DisplayableUnit} which corresponds to the given {@link Unit} value.
	 */
	public static DisplayableUnit getDisplayableUnit(Unit unit) {
		// A linear scan by identity that returns the first match. For example, Unit.count skips
		// the other entries and returns DISPLAYABLE_UNIT_COUNT.
		for (DisplayableUnit du : displayableUnits) {
			if (du.getDisplayUnit() == unit) {
				return du;
			}
		}

		// Reached for any Unit constant with no registered entry.
		throw new IllegalArgumentException("no valid displayable unit was found.");
	}

	/**
	 * Returns a {@link DisplayableUnit} which corresponds to the given <code>unit</code>
	 * string value.
	 */
	public static DisplayableUnit getDisplayableUnit(String unit) {

		// Enum valueOf matches the exact, case-sensitive constant name, so "ms" resolves but "MS"
		// throws IllegalArgumentException, and a null name throws NullPointerException.
		Unit unitType = Unit.valueOf(unit);
		if (unitType == null) {
			throw new IllegalArgumentException("no valid displayable unit was found.");
		}

		return getDisplayableUnit(unitType);
	}

	/**
	 * Returns all {@link DisplayableUnit} representations which are of type
	 * {@link UnitType#time}.
	 */
	public static List<DisplayableUnit> getTimebasedDisplayableUnits() {
		return getUnitsForUnitType(UnitType.time);
	}

	/**
	 * Returns all {@link DisplayableUnit} representations which are of type
	 * {@link UnitType#space}.
	 */
	public static List<DisplayableUnit> getSpacebasedDisplayableUnits() {
		return getUnitsForUnitType(UnitType.space);
	}

	/**
	 * Returns all {@link DisplayableUnit} representations for the given {@link UnitType}.
	 */
	public static List<DisplayableUnit> getUnitsForUnitType(UnitType unitType) {
		// Builds a fresh mutable list on each call, so callers may change it without touching the
		// registry; a type with no registered units gives an empty list.
		List<DisplayableUnit> result = new ArrayList<DisplayableUnit>();

		for (DisplayableUnit du : displayableUnits) {
			if (du.getUnitType() == unitType) {
				result.add(du);
			}
		}

		return result;
	}

	/**
	 * Returns compatible units, e.g. compatible units to bytes are bytes, kilobytes, megabytes..etc.
	 */
	public static List<DisplayableUnit> getCompatibleUnits(DisplayableUnit unit) {
		// contains relies on the units' equals. For example, DISPLAYABLE_UNIT_MS gives the five
		// time units, from nanoseconds to hours.
		List<DisplayableUnit> compatibleUnits = new ArrayList<DisplayableUnit>();

		if(getSpacebasedDisplayableUnits().contains(unit)) {
			compatibleUnits.addAll(getSpacebasedDisplayableUnits());
		}
		if(getTimebasedDisplayableUnits().contains(unit)) {
			compatibleUnits.addAll(getTimebasedDisplayableUnits());
		}

		// A unit outside both groups gets a one-element list holding itself.
		// DISPLAYABLE_UNIT_PERCENT gives [percent], and null gives a list holding null.
		if(!compatibleUnits.contains(unit)){
			compatibleUnits.add(unit);
		}

		return compatibleUnits;
	}

	/**
	 * Returns a default metric unit for a given {@link Unit}.
	 */
	public static Unit getDefaultMetricUnit(Unit unit) {
		// Only the unit is mapped, not any value, so callers must scale values themselves. Unit.h
		// gives Unit.ms, Unit.gigabytes gives Unit.bytes, and anything else, such as Unit.percent,
		// comes back unchanged.
		Unit newUnit = unit;

		// Switching on a null enum throws NullPointerException, so unit must not be null.
		switch(unit) {
			case gigabytes :
			case kilobytes :
			case megabytes : 	newUnit = Unit.bytes; break;

			case min :
			case h	 :
			case ns  :
			case s 	 : 		newUnit = Unit.ms; break;

			default : break;
		}

		return newUnit;
	}

	/**
	 * Returns all available displayable units.
	 */
	public static List<DisplayableUnit> getDisplayableUnits() {
		// The list is unmodifiable, so add and remove calls on it throw
		// UnsupportedOperationException.
		return displayableUnits;
	}

}
