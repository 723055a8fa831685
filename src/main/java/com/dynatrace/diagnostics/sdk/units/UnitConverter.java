package com.dynatrace.diagnostics.sdk.units;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Class to convert values between units of time (ns, ms, s, min, h), data size (bytes, kilobytes, megabytes, gigabytes) and between number
 * and percent. Only precise values are used and no strings representing a value like "1 min", "2 h".
 */
public class UnitConverter {

	private UnitConverter() {
	}

	/**
	 * Each constant below is the multiplier that turns a value in the first unit into the second,
	 * e.g. 3 min times MIN_TO_S gives 180 s.
	 */
	private static final double ONE = 1D;
	private static final double HUNDRED = 100D;

	private static final double NS_TO_MS = 1D / 1000 / 1000;
	private static final double NS_TO_S = 1D / 1000 / 1000 / 1000;
	private static final double NS_TO_MIN = 1D / 1000 / 1000 / 1000 / 60;
	private static final double NS_TO_H = 1D / 1000 / 1000 / 1000 / 60 / 60;

	/**
	 * 1000 * 1000 is evaluated in int before widening; that is fine here as it fits.
	 */
	private static final double MS_TO_NS = 1000 * 1000;
	// 1000ms = 1s
	private static final double MS_TO_S = 1D / 1000;
	private static final double MS_TO_MIN = 1D / 1000 / 60;
	private static final double MS_TO_H = 1D / 1000 / 60 / 60;

	private static final double S_TO_NS = 1000 * 1000 * 1000;
	private static final double S_TO_MS = 1000;
	// 60s = 1min
	private static final double S_TO_MIN = 1D / 60;
	private static final double S_TO_H = 1D / 60 / 60;

	/**
	 * The leading 1000D forces double arithmetic; in int this product would overflow.
	 */
	private static final double MIN_TO_NS = 1000D * 1000 * 1000 * 60;
	private static final double MIN_TO_MS = 1000 * 60;
	private static final double MIN_TO_S = 60;
	// 60min = 1h
	private static final double MIN_TO_H = 1D / 60;

	private static final double H_TO_NS = 1000D * 1000 * 1000 * 60 * 60;
	/**
	 * 3,600,000 still fits in an int, so this product is exact.
	 */
	private static final double H_TO_MS = 1000 * 60 * 60;
	private static final double H_TO_S = 60 * 60;
	private static final double H_TO_MIN = 60;

	/**
	 * Data sizes use binary steps of 1024, so 1 MB is 1,048,576 bytes.
	 */
	private static final double BYTE_TO_KB = 1D / 1024;
	private static final double BYTE_TO_MB = 1D / 1024 / 1024;
	private static final double BYTE_TO_GB = 1D / 1024 / 1024 / 1024;
	private static final double KB_TO_BYTE = 1024;
	private static final double KB_TO_MB = 1D / 1024;
	private static final double KB_TO_GB = 1D / 1024 / 1024;
	private static final double MB_TO_GB = 1D / 1024;
	private static final double MB_TO_KB = 1024;
	private static final double MB_TO_BYTE = 1024 * 1024;
	private static final double GB_TO_MB = 1024;
	private static final double GB_TO_KB = 1024 * 1024;
	/**
	 * 1,073,741,824 is just within int range; one more factor of 1024 in int would overflow.
	 */
	private static final double GB_TO_BYTE = 1024 * 1024 * 1024;

	private static final double PERCENT_TO_NUMBER = 1D / 100;

	/**
	 * Outer key is the source unit, inner key the target unit, value the multiplier; units absent
	 * here, such as none or count, cannot be converted.
	 */
	private static Map<Unit, Map<Unit, Double>> conversionFactors = new LinkedHashMap<Unit, Map<Unit, Double>>();
	static {
		Map<Unit, Double> factors = new LinkedHashMap<Unit, Double>();
		conversionFactors.put(Unit.ns, factors);
		factors.put(Unit.ns, ONE);
		factors.put(Unit.ms, NS_TO_MS);
		factors.put(Unit.s, NS_TO_S);
		factors.put(Unit.min, NS_TO_MIN);
		factors.put(Unit.h, NS_TO_H);

		factors = new LinkedHashMap<Unit, Double>();
		conversionFactors.put(Unit.ms, factors);
		factors.put(Unit.ns, MS_TO_NS);
		factors.put(Unit.ms, ONE);
		factors.put(Unit.s, MS_TO_S);
		factors.put(Unit.min, MS_TO_MIN);
		factors.put(Unit.h, MS_TO_H);

		factors = new LinkedHashMap<Unit, Double>();
		conversionFactors.put(Unit.s, factors);
		factors.put(Unit.ns, S_TO_NS);
		factors.put(Unit.ms, S_TO_MS);
		factors.put(Unit.s, ONE);
		factors.put(Unit.min, S_TO_MIN);
		factors.put(Unit.h, S_TO_H);

		factors = new LinkedHashMap<Unit, Double>();
		conversionFactors.put(Unit.min, factors);
		factors.put(Unit.ns, MIN_TO_NS);
		factors.put(Unit.ms, MIN_TO_MS);
		factors.put(Unit.s, MIN_TO_S);
		factors.put(Unit.min, ONE);
		factors.put(Unit.h, MIN_TO_H);

		factors = new LinkedHashMap<Unit, Double>();
		conversionFactors.put(Unit.h, factors);
		factors.put(Unit.ns, H_TO_NS);
		factors.put(Unit.ms, H_TO_MS);
		factors.put(Unit.s, H_TO_S);
		factors.put(Unit.min, H_TO_MIN);
		factors.put(Unit.h, ONE);

		factors = new LinkedHashMap<Unit, Double>();
		conversionFactors.put(Unit.number, factors);
		factors.put(Unit.number, ONE);
		// A ratio of 1 as number equals 100 percent.
		factors.put(Unit.percent, HUNDRED);

		factors = new LinkedHashMap<Unit, Double>();
		conversionFactors.put(Unit.occurrences, factors);
		// Occurrences convert only to themselves.
		factors.put(Unit.occurrences, ONE);

		factors = new LinkedHashMap<Unit, Double>();
		conversionFactors.put(Unit.bytes, factors);
		factors.put(Unit.bytes, ONE);
		factors.put(Unit.kilobytes, BYTE_TO_KB);
		factors.put(Unit.megabytes, BYTE_TO_MB);
		factors.put(Unit.gigabytes, BYTE_TO_GB);

		factors = new LinkedHashMap<Unit, Double>();
		conversionFactors.put(Unit.kilobytes, factors);
		factors.put(Unit.bytes, KB_TO_BYTE);
		factors.put(Unit.kilobytes, ONE);
		factors.put(Unit.megabytes, KB_TO_MB);
		factors.put(Unit.gigabytes, KB_TO_GB);

		factors = new LinkedHashMap<Unit, Double>();
		conversionFactors.put(Unit.megabytes, factors);
		factors.put(Unit.bytes, MB_TO_BYTE);
		factors.put(Unit.kilobytes, MB_TO_KB);
		factors.put(Unit.megabytes, ONE);
		factors.put(Unit.gigabytes, MB_TO_GB);

		factors = new LinkedHashMap<Unit, Double>();
		conversionFactors.put(Unit.gigabytes, factors);
		factors.put(Unit.bytes, GB_TO_BYTE);
		factors.put(Unit.kilobytes, GB_TO_KB);
		factors.put(Unit.megabytes, GB_TO_MB);
		factors.put(Unit.gigabytes, ONE);

		factors = new LinkedHashMap<Unit, Double>();
		conversionFactors.put(Unit.percent, factors);
		factors.put(Unit.percent, ONE);
		factors.put(Unit.number, PERCENT_TO_NUMBER);
	}

	/**
	 * Converts the given value from base Unit "from" to base Unit "to"
	 * 
	 * @param from
	 * @param to
	 * @param value
	 * @return the converted value
	 */
	public static double convert(Unit from, Unit to, double value) {
		Map<Unit, Double> conversionMap = conversionFactors.get(from);
		if (conversionMap != null) {
			Double factor = conversionMap.get(to);
			if (factor != null) {
				// Conversions are only within one group: time, data size, or number and percent.
				return value * factor;
			}
		}

		// if no conversion is possible we simply return the value
		return value;
	}

	/**
	 * Returns the map of all supported units and their possible convertable units
	 * 
	 * return a map of handled Units and their possible convertable units with factor
	 */
	public static Map<Unit, Map<Unit, Double>> getUnitMap() {
		// The live, modifiable map is returned, so changes by a caller alter all later
		// conversions.
		return conversionFactors;
	}

	/**
	 * Returns the fitting display units for a specific base unit, or an empty set if there are none.<br>
	 * Changing the returned elements of this collection will also result in changing the static conversion elements.
	 * 
	 * @param baseUnit
	 */
	public static Set<Unit> getFittingDisplayUnits(Unit baseUnit) {
		Map<Unit, Double> conversionMap = conversionFactors.get(baseUnit);
		if (conversionMap == null) {
			return Collections.emptySet();
		} else {
			// The returned key set is a view of the static map; removing from it removes
			// conversions.
			return conversionMap.keySet();
		}
	}

	/**
	 * Returns a Map of fitting display units and the matching factor for a specific base unit. Or null in case of no fitting display units are
	 * available.
	 * 
	 * @param baseUnit
	 */
	public static Map<Unit, Double> getFittingDisplayUnitsAndFactors(Unit baseUnit) {

		try {
			// Returns null for unknown units; the empty map below is reached only if the lookup
			// throws.
			return (conversionFactors.get(baseUnit));
		} catch (Exception e) {
		}

		return (new HashMap<Unit, Double>(0));

	}

	/**
	 * Get Factor for a Unit. Return 1.0 if there is no factor
	 * 
	 * @param baseUnit
	 * @param displayUnit
	 */
	public static double getFittingFactorForUnits(Unit baseUnit, Unit displayUnit) {

		try {
			// A missing source or target unit causes a NullPointerException that is caught, giving
			// 1.0.
			return (conversionFactors.get(baseUnit).get(displayUnit).doubleValue());
		} catch (Exception e) {
		}

		return (1.0D);

	}

	/**
	 * Converts the given value from baseUnit into displayUnit
	 * 
	 * @param baseUnit
	 * @param displayUnit
	 * @param value
	 */
	public static double convertUnitToDisplayUnit(Unit baseUnit, Unit displayUnit, double value) {

		double mult_factor = 1.0D;
		try {
			// Missing factors throw and leave the value unchanged.
			mult_factor = conversionFactors.get(baseUnit).get(displayUnit).doubleValue();
		} catch (Exception e) {
			return (value);
		}

		return (value * mult_factor);

	}

	/**
	 * Converts the given value from given displayUnit into baseUnit
	 * 
	 * @param displayUnit
	 * @param baseUnit
	 * @param value
	 */
	public static double convertDisplayUnitToUnit(Unit displayUnit, Unit baseUnit, double value) {

		double mult_factor = 1.0D;
		try {
			// The factor is looked up from base to display and then divided, which inverts
			// convertUnitToDisplayUnit, e.g. 2 KB shown from bytes gives 2048.
			mult_factor = conversionFactors.get(baseUnit).get(displayUnit).doubleValue();
		} catch (Exception e) {
			return (value);
		}

		return (value / mult_factor);

	}

	public static Unit displayUnitToUnit(Unit displayUnit) {
		try {
			// The round trip by name returns the same constant; number is returned when the
			// argument is null.
			return Unit.valueOf(displayUnit.name());
		} catch (Exception e) {
			return Unit.number;
		}
	}

	public static Unit unitToDisplayUnit(Unit unit) {
		try {
			return Unit.valueOf(unit.name());
		} catch (Exception e) {
			return Unit.number;
		}
	}
}
