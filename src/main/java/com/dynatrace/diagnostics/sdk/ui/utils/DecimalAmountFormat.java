/*
 * Accepts a Number or a numeric String and scales it before formatting. parseNumber turns strings
 * into numbers, and parseUnit divides by a thousand or a million and picks the suffix. format then
 * chooses a decimal pattern from the scaled size, and from whether the original value is whole or
 * was scaled. A null value, an unparseable string or any other type gives the invalid marker.
 */
package com.dynatrace.diagnostics.sdk.ui.utils;

import com.dynatrace.diagnostics.sdk.resources.BaseConstants;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;

/**
 * Formats amounts of decimal values (Number or numeric String) and adds the appropriate abbreviation
 * (k=kilo, M=mega).
 */
public class DecimalAmountFormat extends Formatter {

	public DecimalAmountFormat() {
		super(null, true, null);
	}

	@Override
	public String format(final Object value) {
		if (value == null) {
			return getInvalidMarker();
		}
		Number numberValue = null;

		if (value instanceof String) {
			numberValue = parseNumber((String)value);
		} else if (value instanceof Number) {
			numberValue = (Number)value;
		}

		if (numberValue != null) {
			StringBuilder formatted = new StringBuilder();
			// Tested on the unscaled value: 3.0 counts as whole, 3.5 does not.
			boolean hasIntegerValue = numberValue.doubleValue() == numberValue.longValue();

			Pair<Float, String> pair = parseUnit(numberValue);
			float numberInUnit = pair.getLeft();
			String unit = pair.getRight();

			// 2500 scales to 2.5 k and uses FORMAT_INTERNAL_DECIMAL, and 45000 becomes 45 k with
			// the single-decimal pattern. An unscaled whole number such as 7 falls through to the
			// integer pattern. Every negative result is below 10, so -500000 (-500 k) also takes
			// the first branch.
			if (numberInUnit < 10 && ((hasIntegerValue == false) || (StringUtils.isNotEmpty(unit)))) {
				formatted.append(BaseConstants.FORMAT_INTERNAL_DECIMAL.format(Float.valueOf(numberInUnit)));
			} else if (numberInUnit < 100 && ((hasIntegerValue == false) || (StringUtils.isNotEmpty(unit)))) {
				formatted.append(BaseConstants.FORMAT_INTERNAL_DECIMAL_SINGLE.format(Float.valueOf(numberInUnit)));
			} else {
				formatted.append(BaseConstants.FORMAT_INTERNAL_INTEGER.format(Float.valueOf(numberInUnit)));
			}

			if (StringUtils.isNotEmpty(unit)) {
				formatted.append(" ").append(unit);
			}
			return formatted.toString();
		} else {
			return getInvalidMarker();
		}
	}

	protected Pair<Float, String> parseUnit(final Number numberValue) {
		Float numberInUnit = null;
		String unit = "";
		numberInUnit = numberValue.floatValue();
		// Thresholds compare absolute values, so negatives are scaled too, and exactly 1e6 becomes
		// 1 M. Converting to float first rounds integers above 2^24.
		if (Math.abs(numberInUnit) >= 1e6) {
			numberInUnit = numberInUnit / 1e6f;
			unit = "M";
		} else if (Math.abs(numberInUnit) >= 1e3) {
			numberInUnit = numberInUnit / 1e3f;
			unit = "k";
		}
		return new ImmutablePair<Float, String>(numberInUnit, unit);
	}

	private Number parseNumber(final String number) {
		Number parsed = null;

		// A string that neither parser accepts leaves parsed null, and format then returns the
		// invalid marker.
		try {
			parsed = Float.parseFloat(number);
		} catch (NumberFormatException e1) {
			try {
				parsed = Double.parseDouble(number);
			} catch (NumberFormatException e2) {
				// return invalid marker
			}
		}
		return parsed;
	}
}
