/*
 * Formats values without a unit suffix: the number in the shared decimal format, then a space and
 * the rate text only when addRateString writes something.
 */
package com.dynatrace.diagnostics.sdk.units;

import com.dynatrace.diagnostics.sdk.resources.BaseConstants;

public class NoneDisplayableUnit extends DefaultDisplayableUnit {

	private static final long serialVersionUID = 1L;

	public NoneDisplayableUnit(String name, String shortName, Unit baseUnit, UnitType unitType) {
		super(name, shortName, baseUnit, unitType);
	}

	@Override
	public String formatValue(double value, DisplayRate rate) {

		// NaN prints as a single dash instead of a formatted number.
		if (Double.isNaN(value)) {
			return "-";
		}

		StringBuilder value_str = new StringBuilder();
		value_str.append(BaseConstants.FORMAT_INTERNAL_DECIMAL.format(value));

		StringBuilder rate_str = new StringBuilder();
		addRateString(rate, rate_str);
		if (rate_str.length() > 0) {
			value_str.append(" ");
			value_str.append(rate_str);
		}

		return value_str.toString();

	}

}
