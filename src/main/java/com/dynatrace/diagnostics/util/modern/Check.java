package com.dynatrace.diagnostics.util.modern;

/**
 * Argument checks.
 */
public final class Check {

	private Check() {
	}

	/** @throws IllegalArgumentException if the value is null */
	public static <T> T notNull(T value) {
		if (value == null) {
			// IllegalArgumentException rather than NullPointerException; the value is returned for
			// inline use.
			throw new IllegalArgumentException("The argument must not be null");
		}
		return value;
	}
}
