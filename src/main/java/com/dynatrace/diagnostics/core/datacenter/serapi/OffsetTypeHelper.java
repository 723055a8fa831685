/*
 * Steps a numeric offset up or down by one. The generic increment and decrement check the runtime
 * class and pass Integer and Long values to the typed overloads. Any other value, including null
 * and other Number types such as Short or BigInteger, throws IllegalArgumentException.
 */
package com.dynatrace.diagnostics.core.datacenter.serapi;

/**
 * Offset types needs to implement a predecessor function
 * and should be usable for comparisons (implementing compareTo()).
 *
 */
public class OffsetTypeHelper {
	@SuppressWarnings("unchecked")
	public static <T> T increment(final T offsetType) {
		if ((offsetType instanceof Number)) {
			// The exact class comparison lets only Integer and Long through; a Double reaches the
			// exception below.
			Class<?> clazz = offsetType.getClass();
			if (clazz.equals(Integer.class)) {
				return (T) increment((Integer) offsetType);
			} else if (clazz.equals(Long.class)) {
				return (T) increment((Long) offsetType);
			}
		}
		throw new IllegalArgumentException("Non numbers are not supported!");
	}

	@SuppressWarnings("unchecked")
	public static <T> T decrement(final T offsetType) {
		if ((offsetType instanceof Number)) {
			Class<?> clazz = offsetType.getClass();
			if (clazz.equals(Integer.class)) {
				return (T) decrement((Integer) offsetType);
			} else if (clazz.equals(Long.class)) {
				return (T) decrement((Long) offsetType);
			}
		}
		throw new IllegalArgumentException("Non numbers are not supported!");
	}

	public static Integer increment(final Integer offsetType) {
		// This is plain int arithmetic after unboxing, so Integer.MAX_VALUE wraps to
		// Integer.MIN_VALUE. A null argument passed directly throws NullPointerException on
		// unboxing.
		return offsetType + 1;
	}

	public static Long increment(final Long offsetType) {
		return offsetType + 1;
	}

	public static Integer decrement(final Integer offsetType) {
		return offsetType - 1;
	}

	public static Long decrement(final Long offsetType) {
		return offsetType - 1;
	}
}
