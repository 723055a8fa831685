/*
 * Formats plain numbers in the integer or the decimal format, chosen by the flag fixed at
 * construction. When a rate is given, its text is appended directly, with no space.
 */
package com.dynatrace.diagnostics.sdk.units;

import com.dynatrace.diagnostics.sdk.resources.BaseConstants;

public class NumberDisplayableUnit extends DefaultDisplayableUnit {

	private static final long serialVersionUID = 1L;
	/**
	 * When true, values go through FORMAT_INTERNAL_INTEGER instead of the decimal format; only the
	 * constructor sets it.
	 */
	private boolean asInteger = false;

	public NumberDisplayableUnit(String name, String shortName, Unit baseUnit, UnitType unitType, boolean showAsInteger) {
		super(name, shortName, baseUnit, unitType);
		this.asInteger = showAsInteger;
	}

	@Override
	public String formatValue(double value, DisplayRate rate) {

		if (Double.isNaN(value)) {
			return "-";
		} else {
			StringBuilder string = new StringBuilder();

			if (asInteger) {
				string.append(BaseConstants.FORMAT_INTERNAL_INTEGER.format(value));
			} else {
				string.append(BaseConstants.FORMAT_INTERNAL_DECIMAL.format(value));
			}

			if (rate != null) {
				addRateString(rate, string);
			}

			return string.toString();
		}

	}
}
