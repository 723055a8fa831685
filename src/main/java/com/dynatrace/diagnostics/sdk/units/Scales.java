/*
 * Builds a fixed registry of decimal scales for powers -10 to 10, plus an auto scale, when the
 * class loads. It serves them by power, by id or as one sorted collection. Looking up an unknown
 * power or id throws IllegalArgumentException, and the maps and collection it hands out are
 * unmodifiable.
 */
package com.dynatrace.diagnostics.sdk.units;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class Scales {

	public static final int MAX_SCALE_POWER = 10;

	public static final int MIN_SCALE_POWER = -10;

	public static final int POWER_DEFAULT = 0;

	/**
	 * Integer.MIN_VALUE lies outside the static power range, so the auto scale never collides with
	 * a real power; its id is the string "-2147483648".
	 */
	public static final int POWER_AUTO = Integer.MIN_VALUE;

	public static final String NAME_AUTO = "Auto";
	
	public static final String ID_AUTO = Integer.toString(POWER_AUTO);

	public static final Scale SCALE_AUTO = new DefaultScale(ID_AUTO, NAME_AUTO, POWER_AUTO);

	public static final Scale SCALE_DEFAULT;

	private static final Map<Integer, Scale> SCALES_BY_POWER;

	private static final Map<String, Scale> SCALES_BY_ID;

	private static final Collection<Scale> SCALES_SORTED;

	private static final DecimalFormat FORMATTER = new DecimalFormat("#.############");

	static {
		// Grouping by three gives names like "x1,000" in a comma-grouping locale; the pattern's
		// twelve fraction digits keep "x0.0000000001" for power -10.
		FORMATTER.setGroupingUsed(true);
		FORMATTER.setGroupingSize(3);
	}

	static {
		// This block must stay textually after FORMATTER and its setup, because static
		// initialisers run in order and formatScaleName would otherwise see a null formatter.
		final Map<Integer, Scale> byPower = new HashMap<Integer, Scale>();
		final Map<String, Scale> byId = new HashMap<String, Scale>();

		/* add auto scale at first */
		byPower.put(POWER_AUTO, SCALE_AUTO);
		byId.put(ID_AUTO, SCALE_AUTO);

		/* add static scales */
		for (int power = MIN_SCALE_POWER; power <= MAX_SCALE_POWER; power++) {

			String id = String.valueOf(power);
			double factor = Math.pow(10.0, (double)power);
			String name = formatScaleName(factor);

			Scale scale = new DefaultScale(id, name, power);

			byPower.put(power, scale);
			byId.put(id, scale);

		}

		SCALES_BY_POWER = Collections.unmodifiableMap(byPower);

		SCALES_BY_ID = Collections.unmodifiableMap(byId);

		/* sorted view of all scales */

		final Set<Scale> set = new TreeSet<Scale>(SCALES_BY_POWER.values());

		SCALES_SORTED = Collections.unmodifiableSortedSet((TreeSet<Scale>) set);

		// Power 0 gives factor 1, so the default scale is named "x1".
		SCALE_DEFAULT = SCALES_BY_POWER.get(POWER_DEFAULT);
	}

	private Scales() {
	}

	private static String formatScaleName(double factor) {
		return "x" + FORMATTER.format(factor);
	}

	public static Scale getDefault() {
		return SCALE_DEFAULT;
	}

	public static Scale getAuto() {
		return SCALE_AUTO;
	}

	public static Scale getScaleForPower(int power) {

		Scale scale = SCALES_BY_POWER.get(power);

		if (scale == null) {
			throw new IllegalArgumentException("given power " + power + " is unavailable");
		}

		return scale;

	}

	public static Scale getScaleForId(String id) {

		Scale scale = SCALES_BY_ID.get(id);

		if (scale == null) {
			throw new IllegalArgumentException("given id " + id + " is unavailable");
		}

		return scale;

	}

	public static Collection<Scale> getScales() {
		return SCALES_SORTED;
	}

}
