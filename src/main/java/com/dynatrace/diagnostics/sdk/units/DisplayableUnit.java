package com.dynatrace.diagnostics.sdk.units;

import java.io.Serializable;

/**
 ****************************************************************************************
 * Represent objects which can be displayed. A displayable Unit has a display
 * unit, a short name and a name which relate to its globalized display units.
 * For each unit there is a corresponding {@link UnitType}, which represents its
 * semantics.
 ****************************************************************************************
 */
public interface DisplayableUnit extends Serializable {

	// /////////////////////////////////////////////////////////////////////////

	/**
	 * Gets the name of this {@link DisplayableUnit}.
	 * 
	 * @return the name. Never <code>null</code>.
	 */
	String getName();

	/**
	 * Gets the short name of this {@link DisplayableUnit}. If there is no short unit, the {@link DisplayableUnit#getName()} must be returned.
	 * <b>Note</b>: To get the short unit with brackets, use {@link #getShortNameWithBrackets()}.
	 * 
	 * @return the short name . Never <code>null</code>.
	 */
	String getShortName();

	/**
	 * Gets the {@link Unit} of this {@link DisplayableUnit}.
	 * 
	 * @return the unit.
	 */
	Unit getDisplayUnit();

	/**
	 * Gets the {@link UnitType} of this {@link DisplayableUnit}.
	 * 
	 * @return the type. Never <code>null</code>.
	 */
	UnitType getUnitType();

	/**
	 * Formats given value in this displayable unit.
	 * 
	 * @param value
	 *            the value.
	 * @return the formatted value.
	 */
	String formatValue(double value);

	/**
	 * Formats a value in this {@link DisplayableUnit} with given
	 * {@link DisplayRate} to display to user &amp; view. (e.g. for tooltips).
	 * @param value
	 *            The value.
	 * @param rate
	 *            The display rate.
	 * @return The formatted value. Never <code>null</code>.
	 */
	String formatValue(double value, DisplayRate rate);

	/**
	 * Returns the unit signature of this DisplayableUnit for the given rate.
	 * @param rate
	 * 			The display rate to get the unit signature from
	 * @return the unit signature
	 */
	String getSignature(DisplayRate rate);
	
	/**
	 * Gets the short name of this {@link DisplayableUnit} including left
	 * and right brackets. If there is no short name, the
	 * {@link DisplayableUnit#getName()} must be returned with brackets.
	 * 
	 * @return the short name with {@literal []}. Never <code>null</code>.
	 */
	String getShortNameWithBrackets();

}
