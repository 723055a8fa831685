package com.dynatrace.diagnostics.core;

public class AssertionStatus {

	/**
	 * The flag is fixed once, while this class is initialized, from the assertion setting that
	 * applies to this class.
	 */
	private static final boolean assertionsOff = !AssertionStatus.class.desiredAssertionStatus(); // calculated
																								// during
																								// class
																								// loading
																								// !!!
																								// Don't
																								// change
																								// anything
																								// of
																								// this
																								// !!!
	private static boolean enabledFlag;

	static {
		enabledFlag = false;
		if (!assertionsOff) {
			enabledFlag = true;
			assert 23 > 22; // if this gets called only if enabled
		}
	}

	/**
	 * Returns true only when assertions were enabled for this class at class load; the value never
	 * changes afterwards.
	 */
	public static boolean enabled() {
		return enabledFlag;
	}

}
