/*
 * Describes a unit by its name, short name, display unit and type, all fixed at construction, and
 * turns values into text. formatValue renders the number with the internal decimal format and
 * appends the signature, which getSignature builds from the short name plus an optional "/rate".
 */
package com.dynatrace.diagnostics.sdk.units;

import com.dynatrace.diagnostics.sdk.resources.BaseConstants;

/**
 * A {@link DisplayableUnit} that shows a value followed by its short name and the rate, e.g.
 * "1.50 ms/s".
 */
public class DefaultDisplayableUnit implements DisplayableUnit {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final String shortName;
	private final Unit displayUnit;
	private final UnitType unitType;

	public DefaultDisplayableUnit(String name, String shortName, Unit displayUnit, UnitType unitType) {
		this.name = name;
		this.shortName = shortName;
		this.displayUnit = displayUnit;
		this.unitType = unitType;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getShortName() {
		// A null or empty short name falls back to the full name, so signatures and bracketed
		// names use the name then.
		return shortName == null || shortName.isEmpty() ? name : shortName;
	}

	@Override
	public Unit getDisplayUnit() {
		return displayUnit;
	}

	@Override
	public UnitType getUnitType() {
		return unitType;
	}

	@Override
	public String formatValue(double value) {
		return formatValue(value, null);
	}

	@Override
	public String formatValue(double value, DisplayRate rate) {
		// NaN yields "-" before any signature or number formatting is done.
		if (Double.isNaN(value)) {
			return "-";
		}
		String signature = getSignature(rate);
		String formatted = BaseConstants.FORMAT_INTERNAL_DECIMAL.format(value);
		// The number and signature are joined by one space; if the signature is empty, only the
		// number is returned.
		return signature.isEmpty() ? formatted : formatted + " " + signature;
	}

	@Override
	public String getSignature(DisplayRate rate) {
		StringBuilder signature = new StringBuilder(getShortName());
		addRateString(rate, signature);
		return signature.toString();
	}

	@Override
	public String getShortNameWithBrackets() {
		return "[" + getShortName() + "]";
	}

	/**
	 * Appends "/" and the rate (e.g. "/s"), if there is a rate.
	 */
	protected void addRateString(DisplayRate rate, StringBuilder builder) {
		// A null rate appends nothing, which is how formatValue(value) yields just the number and
		// short name.
		if (rate != null) {
			builder.append('/').append(rate.getRateAsString());
		}
	}

	@Override
	public String toString() {
		return getName();
	}
}
