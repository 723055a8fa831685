package com.dynatrace.diagnostics.sdk.ui.utils;

import com.dynatrace.diagnostics.sdk.resources.BaseConstants;
import com.ibm.icu.text.NumberFormat;

/**
 * Number formatter based on {@link Formatter}, which appends a thousand marker
 * after the number (k for thousand, M for millions).
 */
public class MetricAppendixFormatter extends Formatter {

	private final StringBuilder buffer = new StringBuilder();

	/**
	 * Initializes the {@link MetricAppendixFormatter}
	 */
	public MetricAppendixFormatter() {
		super(null, true, null);
	}

	/**
	 * Initializes the {@link MetricAppendixFormatter}, using pattern as
	 * descriptor.
	 * 
	 * @param pattern
	 *            The pattern passed to the base formatter
	 */
	public MetricAppendixFormatter(String pattern) {
		super(null, true, pattern);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dynatrace.diagnostics.sdk.ui.utils.Formatter#format(java.lang.Object
	 * )
	 */
	@Override
	public String format(Object input) {
		// Three digits is the base precision at which digitValue - 3 gives a precision factor of
		// 1.
		return format(input, 3);
	}

	/**
	 * Formats the input object into a string with the digit value, which
	 * describes how many digits should be displayed.
	 * 
	 * @param input
	 *            The input value
	 * @param digitValue
	 *            The number of digits, which should be displayed
	 * @return A position string with a position chracter after it (e.g. k
	 *         stands for thousand)
	 */
	public String format(Object input, int digitValue) {
		// Strings are parsed as int, then long. Other objects count only when they are
		// whole-number boxed types, so Float and Double go to the invalid marker.
		if (input == null) {
			return getInvalidMarker();
		}

		Number number = null;
		if (input instanceof String) {
			number = parseNumber((String) input);
		}

		if (number == null
				&& !(input instanceof Long || input instanceof Integer
						|| input instanceof Short || input instanceof Byte)) {
			return invalidMarker;
		} else if (number == null) {
			number = (Number) input;
		}

		long value = number.longValue();
		int digits = digitValue - 3;
		// The precision factor raises every threshold, e.g. digitValue 5 gives 100, so " k" only
		// starts at 100000 and smaller values print as full integers.
		float precison = (float) Math.pow(10, digits);

		// The buffer is a shared instance field, so this method is not reentrant across threads.
		buffer.setLength(0);

		float denominator;
		String marker;
		if (Math.abs(value) >= 1.0e15f * precison) {
			denominator = 1.0e15f;
			marker = " P"; //$NON-NLS-1$
		} else if (Math.abs(value) >= 1.0e12f * precison) {
			denominator = 1.0e12f;
			marker = " T"; //$NON-NLS-1$
		} else if (Math.abs(value) >= 1.0e9f * precison) {
			denominator = 1.0e9f;
			marker = " G"; //$NON-NLS-1$
		} else if (Math.abs(value) >= 1.0e6f * precison) {
			denominator = 1.0e6f;
			marker = " M"; //$NON-NLS-1$
		} else if (Math.abs(value) >= 1000.0f * precison) {
			denominator = 1000.0f;
			marker = " k"; //$NON-NLS-1$
		} else {
			return NumberFormat.getIntegerInstance().format(value);
		}

		// This is float division, so very large longs lose precision; the result only has to be
		// good enough for display.
		float valueFloat = value / denominator;

		// Fewer decimals as the value grows keeps the width about constant, e.g. 1234 gives about
		// 1.23 k while 56789 gives about 56.8 k.
		if (valueFloat < 10.0f) {
			buffer.append(BaseConstants.FORMAT_INTERNAL_DECIMAL
					.format(valueFloat));
		} else if (valueFloat < 100.0f) {
			buffer.append(BaseConstants.FORMAT_INTERNAL_DECIMAL_SINGLE
					.format(valueFloat));
		} else {
			buffer.append(BaseConstants.FORMAT_INTERNAL_INTEGER
					.format(valueFloat));
		}

		buffer.append(marker);
		return buffer.toString();
	}

	/**
	 * Returns null when the text is neither an int nor a long, and the caller then uses the
	 * invalid marker.
	 */
	private Number parseNumber(String string) {
		Number number;

		try {
			number = Integer.parseInt(string);
		} catch (NumberFormatException e) {
			// not an integer, try long
			try {
				number = Long.parseLong(string);
			} catch (NumberFormatException e1) {
				number = null;
			}
		}

		return number;
	}
}
