package com.dynatrace.diagnostics.bootstrap;

import java.util.Locale;

/**
 * The kinds of installation a fixpack bundle is meant for.
 */
public enum FixpackBundleTarget {
	CLIENT, SERVER, COLLECTOR;

	/**
	 * Any case is accepted. Names other than the three throw IllegalArgumentException.
	 */
	public static FixpackBundleTarget fromString(String target) {
		return valueOf(target.toUpperCase(Locale.ENGLISH));
	}
}
