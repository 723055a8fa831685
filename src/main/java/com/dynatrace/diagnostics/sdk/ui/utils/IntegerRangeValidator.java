package com.dynatrace.diagnostics.sdk.ui.utils;

/**
 * Class for generating errors if there is an illegal value for integers.
 */
public class IntegerRangeValidator extends AbstractValidator {

	/** The name the value belongs to. */
	protected String identifierName = null;

	/** The minimum value to check. */
	private int minValue = Integer.MIN_VALUE;

	/** The maximum value to check. */
	private int maxValue = Integer.MAX_VALUE;


	/**
	 * Constructor.
	 * @param identifierName The name the value belongs to.
	 * @param minValue The minimum value to check.
	 * @param maxValue The maximum value to check.
	 */
	public IntegerRangeValidator(String identifierName, int minValue, int maxValue) {
		// Bounds are inclusive; minValue should not exceed maxValue or every value fails.
		this.identifierName = identifierName;
		this.minValue = minValue;
		this.maxValue = maxValue;
	}


	public String isValid(String value) {
		// first tests for valid values and then for valid range values
		if (value == null) {
			return TextUtils.merge(Messages.IntegerRangeValidator_VALUE_FOR_IDENTIFIERNAME_MUST_BE_AN_INTEGER, identifierName);
		}

		// to be able to delimit digits with spaces, trim the string before parsing
		value = value.trim();
		// The -1 is only a placeholder; it is never range-checked because a failed parse returns
		// early.
		int intValue = -1;

		try {
			intValue = Integer.parseInt(value);
			// The shared result field is reset so that a previous error does not remain after a
			// successful parse.
			result = null;
		} catch (NumberFormatException ex) {
			result = TextUtils.merge(Messages.IntegerRangeValidator_VALUE_FOR_IDENTIFIERNAME_MUST_BE_AN_INTEGER, identifierName);
		}

		if (result != null)
			return result;

		// now check for range
		return isValid(intValue);
	}

	/**
	 * The message is built on every call, even for valid values.
	 */
	public String isValid(int value) {
		// message to return if there's an invalid input
		String msg = TextUtils.merge(Messages.IntegerRangeValidator_VALUE_FOR_IDENTIFIERNAME_MUST_BE_BETWEEN_VALUE1_AND_VALUE2, identifierName, minValue, maxValue);
		return checkRange(value, msg);
	}

	/**
	 * @param value The value to test.
	 * @param msg The message string to display if invalid range.
	 * @return Returns {@code null} if valid, {@code msg} otherwise.
	 */
	public String checkRange(int value, String msg) {
		// bounds-test
		if (value < minValue || value > maxValue)
			return msg;
		return null;
	}

}
