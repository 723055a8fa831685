/*
 * Recognises byte sizes written in ini settings. A plain digit string counts as bytes, while
 * digits followed by one k/K, m/M or g/G suffix count as kilobytes, megabytes or gigabytes. Each
 * constant pairs its suffixes with a Unit, and parseValue calls isValid before it strips the
 * suffix.
 */
package com.dynatrace.diagnostics.sdk.units;

import org.apache.commons.lang3.StringUtils;

public enum IniFileUnit {
	B(Unit.bytes), KB(Unit.kilobytes, "k", "K"), MB(Unit.megabytes, "m", "M"), GB(Unit.gigabytes, "g", "G");

	private final String[] suffixes;
	private final Unit unit;

	private IniFileUnit(Unit unit, String... suffixes) {
		this.suffixes = suffixes;
		this.unit = unit;
	}

	public boolean isValid(String value) {

		boolean hasSuffix;
		boolean validPrefixBase;

		if (StringUtils.isEmpty(value)) {
			return false;
		}

		if (suffixes.length > 0) {
			// Suffixed units drop exactly one trailing character, which fits the one-character
			// suffixes declared above: for "512M" only "512" is checked for digits.
			validPrefixBase = StringUtils.isNumeric(StringUtils.left(value, value.length() - 1));
		} else {
			validPrefixBase = StringUtils.isNumeric(value);
		}

		if (!validPrefixBase) {
			return false;
		}

		if (suffixes.length == 0) {
			return true;

		}

		hasSuffix = false;

		for (String str : suffixes) {

			hasSuffix = value.endsWith(str);

			if (hasSuffix) {
				break;
			}

		}

		return hasSuffix;

	}

	public long parseValue(String value) {

		// value ist syntacticly valid therefor no other validation needs to
		// happen
		String prefixBase;

		// Invalid input yields -1 instead of an exception, e.g. "12x", or "7K" asked of MB.
		if (!isValid(value)) {
			return -1;
		}

		prefixBase = value;
		if (suffixes.length > 0) {
			prefixBase = StringUtils.left(value, value.length() - 1);
		}

		return Long.parseLong(prefixBase);

	}

	public String[] getSuffixe() {
		return suffixes;
	}

	public Unit getUnit() {
		return unit;
	}

}
