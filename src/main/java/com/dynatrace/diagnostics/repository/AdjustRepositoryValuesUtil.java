package com.dynatrace.diagnostics.repository;

/**
 * Utility class for providing repository specific handling of values like checks against min/max boundaries of valid
 * values and adjustments if necessary.
 */
public class AdjustRepositoryValuesUtil {

	/**
	 * The accepted range stops just short of the double limits (about 1.797693E308), so clamped
	 * values stay finite.
	 */
	public static final double SMALLEST_DOUBLE_VALUE = -1.79769E308;

	public static final double LARGEST_DOUBLE_VALUE = 1.79769E308;

	public static final double SMALLEST_POSITIVE_DOUBLE_VALUE = 2.225e-307;

	public static final double LARGEST_NEGATIVE_DOUBLE_VALUE = -2.225e-307;

	public static final double LARGEST_REASONABLE_DOUBLE_VALUE = 1.79769E100;

	public static final double OBSOLETE_P_FOR_PERCENTILES = -1;


	/**
	 * Adjust the passed in value according to global Repository limits restrictions.
	 * @param value The value to check and possibly adjust
	 * @return The adjusted value
	 */
	public static double adjustValue(double value) {
		// Negative infinity falls here and becomes SMALLEST_DOUBLE_VALUE; NaN fails every
		// comparison and comes back unchanged from the final branch.
		if (value < SMALLEST_DOUBLE_VALUE) {
			return SMALLEST_DOUBLE_VALUE;
		} else if (value > LARGEST_DOUBLE_VALUE) {
			return LARGEST_DOUBLE_VALUE;
		// the smallest positive double value is smaller than the smallest accepted positive double value.
		// so what we do define here is: anything being smaller than the smallest accepted positive double
		// value is set as smallest one but is still (!) positive. Other values are returned as handed in.
		} else if (value > 0 && value < SMALLEST_POSITIVE_DOUBLE_VALUE) {
			// Keeps the sign: 1e-310 becomes 2.225e-307, while zero itself skips both underflow
			// branches and is returned as 0.
			return SMALLEST_POSITIVE_DOUBLE_VALUE;
		// the largest negative double value is larger than the largest accepted negative double value.
		// so what we do define here is: anything being larger than the largest accepted negative
		// double value is set as largest one but is still (!) negative. Other values are returned as handed in.
		} else if (value < 0 && value > LARGEST_NEGATIVE_DOUBLE_VALUE) {
			return LARGEST_NEGATIVE_DOUBLE_VALUE;
		} else {
			return value;
		}
	}


	/**
	 * Checks whether the passed in value is a reasonable value for storage in the Repository.
	 * The specific check done here is whether handed in value is not negative, not NaN and not above
	 * {@link #LARGEST_REASONABLE_DOUBLE_VALUE}.
	 *
	 * Percentile related values may be larger than this limit; use
	 * {@link #checkIsReasonablePercentileRelatedValueForRepository(double)} for them.
	 *
	 * @param value The value to check
	 * @return <b>true</b> if this is a reasonable value, otherwise <b>false</b>
	 * @see AdjustRepositoryValuesUtil#LARGEST_REASONABLE_DOUBLE_VALUE
	 */
	public static boolean checkIsReasonableValueForRepository(double value) {
		return isWithinRange(value, LARGEST_REASONABLE_DOUBLE_VALUE);
	}


	/**
	 * Checks whether the passed in value is a reasonable value for storage in the Repository
	 * with regards to Percentile related values.
	 * The specific check done here is whether handed in value is not negative, not NaN and not above
	 * {@link #LARGEST_DOUBLE_VALUE}.
	 *
	 * @param value The value to check
	 * @return <b>true</b> if this is a reasonable value for supporting Percentile related computation,
	 * 						otherwise <b>false</b>
	 * @see AdjustRepositoryValuesUtil#LARGEST_DOUBLE_VALUE
	 */
	public static boolean checkIsReasonablePercentileRelatedValueForRepository(double value) {
		return isWithinRange(value, LARGEST_DOUBLE_VALUE);
	}


	/**
	 * Checks whether handed in value is OK with regards to handed in limitValue.
	 * Also checks against NaN (not a number).
	 *
	 * @param value the double value to determine
	 * @param limitValue the actually limiting value (<b>value</b> may be below)
	 * @return <b>false</b> if the value is <b>negative</b>, exceeds <b>limitValue</b> or is <b>NaN</b>.
	 */
	private static boolean isWithinRange(double value, double limitValue) {
		// Negative values are rejected before the range check, so -0.5 fails even though it is far
		// below the limit.
		if (value < 0) return false;
		if (value > limitValue) return false;
		// The comparison operators (>, >=, <=, <) always yield false if one of the operands is NaN.
		// As such, two NaNs aren't equal <code>(NaN != NaN)</code>
		if (Double.isNaN(value)) return false;

		return true;
	}

}
