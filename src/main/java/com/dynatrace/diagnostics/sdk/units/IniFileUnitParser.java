/*
 * Parses a size with the first IniFileUnit that accepts it, trying B, KB, MB, then GB, and
 * converts the result to the target unit: "2k" to bytes gives 2048. Input no unit accepts gives
 * -1.
 */
package com.dynatrace.diagnostics.sdk.units;

public class IniFileUnitParser {

	public static double parseValueAndConvert(String value, Unit target) {

		long valueWithGivenUnit = -1L;

		for (IniFileUnit iniFileUnit : IniFileUnit.values()) {
			if (iniFileUnit.isValid(value)) {
				valueWithGivenUnit = iniFileUnit.parseValue(value);

				if (target.equals(iniFileUnit.getUnit())) {
					return valueWithGivenUnit;
				} else {
					return UnitConverter.convert(iniFileUnit.getUnit(), target, valueWithGivenUnit);
				}
			}
		}

		return valueWithGivenUnit;

	}

}
