package com.dynatrace.diagnostics.sdk.ui.utils;

/**
 * Validation class that accepts a integer input between a minimum and maximum
 * value or a star (*) symbol.
 */
public class StarPlusIntegerRangeValidator extends IntegerRangeValidator {

	/**
	 * Initializes the {@link StarPlusIntegerRangeValidator}, using a identifier
	 * name and a min and max value, which describes the input range
	 * 
	 * @param identifierName
	 *            The name of the identifier, is used when the content could not
	 *            be converted to an integer
	 * @param minValue
	 *            The minimum value of the valid range
	 * @param maxValue
	 *            The maximum value of the valid range
	 */
	public StarPlusIntegerRangeValidator(String identifierName, int minValue,
			int maxValue) {
		super(identifierName, minValue, maxValue);
	}

	@Override
	public String isValid(String text) {
		if (text == null) {
			return TextUtils
					.merge(Messages.StarPlusIntegerRangeValidator_VALUE_FOR_IDENTIFIERNAME_MUST_BE_AN_INTEGER,
							identifierName);
		}

		// Whitespace around the text is ignored, so " * " also counts as the wildcard.
		text = text.trim();

		if (text.equals("*")) { //$NON-NLS-1$
			return null;
		}

		int value = -1;

		try {
			value = Integer.parseInt(text);
			// result is inherited state, so it is reset here to keep a message from an earlier
			// call from leaking into this one.
			result = null;
		} catch (NumberFormatException e) {
			result = TextUtils
					.merge(Messages.StarPlusIntegerRangeValidator_VALUE_FOR_IDENTIFIERNAME_MUST_BE_AN_INTEGER,
							identifierName);
		}

		if (result != null) {
			return result;
		}

		// The range check is left to the parent's integer overload.
		return isValid(value);
	}
}
