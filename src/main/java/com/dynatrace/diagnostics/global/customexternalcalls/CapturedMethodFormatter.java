package com.dynatrace.diagnostics.global.customexternalcalls;

import com.dynatrace.diagnostics.util.modern.FlagUtils;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Provides capabilities to format
 * {@link CapturedMethodInterface}s.
 */
public class CapturedMethodFormatter implements VariableReplacer.Callback {

	/** constant representing a <code>CaptureBitSet</code> used when no capture bits are available */
	private static final int NO_CAPTURE_BITS = -1;

	/** the capture bit marking the return value */
	private static final int RETURN_VALUE_BIT = 31;

	/** the  amount of maximum available capture slots */
	private static final int SLOT_COUNT = 32;

	/**
	 * Slot 0 holds the return value and slots 1 to 31 hold captured arguments; they are reused on
	 * every format call, so one instance must not format on two threads at once.
	 */
	private final Object[]  slots = new Object[SLOT_COUNT];
	private final Map<String, Object> specialTokens;

	private final VariableReplacer  variableReplacer;
	private final DateFormat        dateFormat;
	private final NumberFormat      numberFormat;

	private String pattern;

	/**
	 * Creates a new format instance with the given {@code pattern}.
	 *
	 * @param rPattern variable substitution template
	 * @param dateFormat used to format any {@link Date} objects
	 * @param numberFormat used to format any {@link Number} objects
	 * @param variableReplacer used to replace variables
	 * @throws IllegalArgumentException if the {@code pattern} or the
	 * {@code variableReplacer} is {@code null}.
	 */
	protected CapturedMethodFormatter(final String rPattern, final DateFormat dateFormat, final NumberFormat numberFormat, final VariableReplacer variableReplacer) {

		if (variableReplacer == null) {
			throw new IllegalArgumentException("variableReplacer must not be null");
		}

		this.specialTokens = new HashMap<>();
		this.variableReplacer = variableReplacer;

		this.dateFormat = dateFormat;
		this.numberFormat = numberFormat;

		applyPattern(rPattern);
	}

	/**
	 * Apply the new pattern.
	 *
	 * @param rPattern
	 */
	public final void applyPattern(final String rPattern) {
		if(rPattern == null) {
			throw new IllegalArgumentException("pattern must not be null");
		}

		this.pattern = rPattern;
	}

	/**
	 * Allows to register a special token. Whenever this special
	 * token appears in the format pattern string, the variable
	 * will be replaced instead. This allows to add tokens such as
	 * "THREAD_NAME" even when no capture arguments have been made.
	 * Also, numeric tokens (e.g. {0}, {1}, etc...) will be ignored
	 * if a special token object for these numbers exists.
	 *
	 * @param token value of the token enclosed in substitution
	 *        characters (i.e. braces).
	 * @param value the value that should replace the token. The object will
	 *        be converted into a <code>String</code> using the {@link
	 *        #format(Object)} method during substitution.
	 */
	public final void putSpecialToken(final String token, final Object value) {
		this.specialTokens.put(token, value);
	}

	/**
	 * Format the captured method with this formatter.
	 *
	 * <p>This method will handle arguments and return value
	 * properly. If the method has no capture bit set, all
	 * capture bits are treated as set.</p>
	 *
	 * @return the formatted string
	 */
	public String format(CapturedMethodInterface method) {

		// -1 sets all 32 bits, so with no bit set every argument and the return value count as
		// captured.
		final int captureBits = method.hasCaptureBitSet() ? method.getCaptureBitSet() : NO_CAPTURE_BITS;

		return format(captureBits, method.getReturnValue(), method.getArguments());
	}

	/** Format the method with the given parameters.
	 *
	 * @param captureBits a bitmask indicating which arguments and whether
	 *      the return value have been captured.
	 * @param returnValue the return value of the call tree node
	 * @param arguments the array of the captured arguments
	 * @return the formatted string
	 */
	public String format(final int captureBits, final Object returnValue, final Object[] arguments) {
		fillSlots(captureBits, returnValue, arguments);
		// Passes this as the callback, so every token read comes from the slots just filled.
		return this.variableReplacer.replaceVariables(this.pattern, this);
	}

	/**
	 * Fills the capture slots: slot 0 holds the return value, the
	 * following slots hold the captured arguments.
	 * @param captureBits
	 * @param returnValue
	 * @param arguments
	 */
	private void fillSlots(final int captureBits, final Object returnValue, final Object[] arguments) {
		final Object slots[] = this.slots;

		int argumentIdx = 0;

		// Bit k-1 marks whether slot k was captured. Arguments fill only the set bits, in order.
		// With bits 0 and 2 set and arguments {a, b}, slot 1 gets a, slot 2 null and slot 3 b.
		for (int k = 1, total = slots.length; k < total; k++) {
			slots[k] = null;
			if (FlagUtils.isFlagSet(captureBits, k - 1)) {
				// Set bits beyond the arguments array leave the slot null instead of failing.
				if (argumentIdx < arguments.length) {
					slots[k] = arguments[argumentIdx];
				}
				argumentIdx++;
			}
		}

		// Bit 31 is checked apart from the loop: it marks the return value, not an argument.
		slots[0] = null;
		if (FlagUtils.isFlagSet(captureBits, RETURN_VALUE_BIT)) {
			slots[0] = returnValue;
		}
	}

	/**
	 * Uses an internal <code>DateFormat</code> to format the given value as
	 * <code>String</code>. The <code>Object</code> is lenient, which means that
	 * any value is allowed to be passed to the method. Only passing objects dealt
	 * with in a special manner is guaranteed in this implementation (e.g. passing
	 * dates to change the output format to a custom date format.) Passing
	 * <em>anything</em> else, will simply invoke the <code>toString()</code>
	 * method of the object.
	 *
	 * @param value the object to format
	 *
	 * @return the formatted value as <code>String</code>.
	 */
	protected String format(final Object value) {
		// Null slots, such as arguments that were not captured, render as an empty string.
		if (value == null) {
			return "";
		} else if ((this.dateFormat != null) && (value instanceof Date)) {
			return this.dateFormat.format(value);
		} else if ((this.numberFormat != null) && (value instanceof Number)) {
			return this.numberFormat.format(value);
		} else {
			return value.toString();
		}
	}

	@Override
	public String replaceToken(final String token) {
		// Never returns null, so VariableReplacer never writes back a resolved token as raw text.
		return format(resolveToken(token));
	}

	/**
	 * Tries to resolve the {@code token}. First, it checks if the {@code token} is in
	 * {@link #specialTokens specialTokens}. If so, that object is returned. Otherwise,
	 * the token is parsed as integer and interpreted as capture slot index.
	 *
	 * @param token the token to resolve.
	 * @return the token's value
	 * @throws IllegalArgumentException if the capture slot index is negative or
	 *         the {@code token}'s String value is not numeric
	 */
	private Object resolveToken(final String token) {
		// Checked with containsKey first, so a special token mapped to null still wins over a
		// numeric slot of the same name.
		if (this.specialTokens.containsKey(token)) {
			return this.specialTokens.get(token);
		}

		try {
			final int index = Integer.parseInt(token);

			if (index < 0) {
				throw new IllegalArgumentException("Negative index: " + index);
			}

			// Indexes of 32 and up give null and so render empty, not an error.
			return getArgument(index);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("Unsupported token: '" + token + "'");
		}
	}

	/**
	 * Returns the value assigned to a certain capture slot.
	 * @param index the 0-based parameter index
	 * @return the value assigned to the given slot of <code>null</code> if
	 *         the parameter index exceeds the available capture slots
	 */
	protected Object getArgument(final int index) {
		assert index >= 0;
		return (index < slots.length ? slots[index] : null);
	}

}
