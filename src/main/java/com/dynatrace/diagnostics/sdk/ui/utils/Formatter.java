package com.dynatrace.diagnostics.sdk.ui.utils;

import com.dynatrace.diagnostics.sdk.units.CommonUnit;

import java.text.Format;
import java.util.Date;

/**
 * A class for generic formatting of number values. The basic formatting of {@code null}-values, {@code Boolean} and
 * {@code String} is done via class methods of this class.
 * <p>
 * If numerical, double and float values are formatted. The {@link #format(Object, boolean)} method returns the
 * invalid marker if the value is negative (unless allowed) or a 'NaN' or infinity value (see {@link Double#NaN},
 * {@link Double#NEGATIVE_INFINITY} and {@link Double#POSITIVE_INFINITY}).
 * </p>
 * <p>
 * If {@link Formatter} is instantiated and the formatter is non-numerical the original {@code toString()} method of
 * given values is called (after checking for {@code null} and {@code String} instances).
 * </p>
 */
public class Formatter {

	/** Instance for formatting time. */
	private static final Formatter timeFormatter = new Formatter() {

		// Only Long values are accepted; any other type fails the cast and null fails on unboxing,
		// without the null check of the base method.
		@Override
		public String format(Object value) {
			return formatTime((Long)value);
		}
	};

	/** A formatter for this instance. Might be null if non-numerical. */
	protected Format format;

	/** The string returned for invalid values (if nothing different is set with the constructor). */
	protected String invalidMarker = "-"; //$NON-NLS-1$

	/** String representation of the negative zero (-0). */
	protected String negativeZero;

	/** String representation of the zero (0). */
	protected String zero;

	/** Array containing the {@code String}s to display for {@code boolean} values. */
	protected String[] boolean2String;

	/** Index for boolean false in {@link #boolean2String}. */
	private int falseIndex;

	/** Index for boolean true in {@link #boolean2String}. */
	private final int trueIndex = 1;

	/** If this formatter is numerical. */
	private boolean numerical;

	/**
	 * Creates a {@link Formatter} missing numerical indicator and not invalid marker or a format. Only to be used with
	 * inherited classes.
	 */
	public Formatter() {
		// Leaves format null and numerical false, so format(Object) falls back to toString() for
		// values that pass the checks.
		super();
	}

	/**
	 * Constructor for numerical formatters. Instances created with this formatter are also able to format negative
	 * values.
	 * @param format A format value.
	 * @param numerical Set to {@code true} for numerical formatter.
	 * @param invalidMarker A string indicating invalid values. Can be {@code null}.
	 */
	public Formatter(Format format, boolean numerical, String invalidMarker) {
		this.format = format;
		if (invalidMarker != null)
			this.invalidMarker = invalidMarker;

		this.numerical = numerical;
		if (format != null && numerical) {
			// The formatted text of the smallest negative double is kept so a rounded "-0" can be
			// recognised later and swapped for the zero text.
			negativeZero = format.format(Double.valueOf(-Double.MIN_VALUE));
			zero = format.format(Integer.valueOf(0));
		}
	}

	/**
	 * Constructor for boolean formatters.
	 * @param format A format value.
	 * @param numerical Set to {@code true} for numerical formatter.
	 * @param invalidMarker A string indicating invalid values. Can be {@code null}.
	 * @param trueString String for a Boolean value TRUE.
	 * @param falseString String for a Boolean value FALSE.
	 */
	public Formatter(Format format, boolean numerical, String invalidMarker, String trueString, String falseString) {
		this(format, numerical, invalidMarker);
		// falseIndex is never assigned and so is 0, which with trueIndex 1 fills both slots of the
		// two-element array.
		boolean2String = new String[2];
		boolean2String[trueIndex] = trueString;
		boolean2String[falseIndex] = falseString;
	}

	/**
	 * Returns if the formatter is numerical.
	 * @return {@code true} if the formatter is numerical.
	 */
	public boolean isNumerical() {
		return numerical;
	}

	/**
	 * @param object The object to format.
	 * @return Returns the formatted object.
	 */
	public String format(Object object) {
		return format(object, false);
	}

	/**
	 * @return The format of this formatter. May be {@code null} if this formatter was not instantiated properly!
	 */
	public Format getFormat() {
		return format;
	}

	/**
	 * @param object The object to format.
	 * @param zeroive {@code true} if the negative values also make sense.
	 * @return the formatted string. If {@code object} is {@code null}, a negative {@link Integer}, {@link Long},
	 *         {@link Double} or {@link Float} (unless {@code zeroive} is set), a NaN or infinite value, or a
	 *         {@link Date} with time 0, {@link #invalidMarker} is returned.
	 */
	public String format(Object object, boolean zeroive) {
		// null handling
		if (object == null) {
			return invalidMarker;
		}

		// check for invalid values
		if (object instanceof Integer) { // optimization (others are slower)
			if (!zeroive && (Integer)object < 0)
				return invalidMarker;
		} else if (object instanceof Long) {
			if (!zeroive && (Long)object < 0L)
				return invalidMarker;
		} else if (object instanceof Double) {
			Double value = (Double)object;
			// Double.MAX_VALUE and Double.MIN_VALUE count as invalid as well, unlike the Float
			// branch. The && binds tighter than ||, so NaN and infinity are rejected even when
			// negatives are allowed.
			if (!zeroive && value < 0 || value.isNaN() || value.isInfinite() || value == Double.MAX_VALUE || value == Double.MIN_VALUE)
				return invalidMarker;
		} else if (object instanceof Float) {
			Float value = (Float)object;
			if (!zeroive && value < 0 || value.isNaN() || value.isInfinite())
				return invalidMarker;
		} else if (object instanceof Date) {
			// A Date at the epoch (time 0) counts as unset.
			if (((Date)object).getTime() == 0L)
				return invalidMarker;
		} else if (object instanceof Boolean) {
			if (boolean2String != null)
				return boolean2String[(Boolean)object ? trueIndex : falseIndex];
			return (Boolean)object ? Messages.Formatter_BOOLEAN_TRUE : Messages.Formatter_BOOLEAN_FALSE;
		} else if (object instanceof String) {
			// Strings are returned without the format, and line breaks become spaces so they fit
			// on one line.
			return object.toString().replaceAll("\n", " "); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (object instanceof String[]) {
			StringBuffer sb = new StringBuffer();
			String[] array = (String[])object;
			for (int i = 0; i < array.length; i++) {
				// Joins with ", "; null elements appear as "null", and an empty array gives an
				// empty string instead of the invalid marker.
				if (sb.length() > 0)
					sb.append(", "); //$NON-NLS-1$
				sb.append(array[i]);
			}
			return sb.toString();
		}

		// get a formatted string
		String s;
		if (format == null) {
			s = object.toString();
		} else if (invalidMarker == null) {
			// With no invalid marker, a formatting failure is thrown to the caller instead of
			// falling back to toString().
			return format.format(object);
		} else {
			try {
				s = format.format(object);
			} catch (IllegalArgumentException e) {
				// when NumberFormat.format(Object) is invoked with an object
				// that is not a number, the toString() method will be applied
				s = object.toString();
			}
		}

		// with negative values allowed: dismiss negative zeros
		if (zeroive && (object instanceof Double || object instanceof Float) && s.equals(negativeZero)) {
			// Example: -0.001 formatted with two decimals gives "-0.00", which matches
			// negativeZero and is shown as "0.00".
			s = zero;
		}

		// check for an empty format
		if (s.length() == 0)
			return invalidMarker;

		// take the appropriate boolean value as string
		if (boolean2String != null) {
			// The formatted text is read as a boolean, so any text other than "true", in any case,
			// maps to the false string.
			s = (Boolean.valueOf(s)) ? boolean2String[trueIndex] : boolean2String[falseIndex];
		}

		return s;
	}

	/**
	 * Returns the value of {@link #invalidMarker}.
	 * @return The value of {@link #invalidMarker}.
	 */
	public String getInvalidMarker() {
		return invalidMarker;
	}

	/**
	 * Formats a time value as a duration with {@link CommonUnit#Day} as the unit.
	 * @param timeInMicroseconds The value which should be formatted.
	 * @return Returns the formatted value as a {@link String}.
	 * @see CommonUnit
	 * @deprecated use TextUtils.formatDuration
	 */
	@Deprecated
	public static String formatTime(long timeInMicroseconds) {
		// The argument is treated as microseconds, with Day as the largest unit used.
		return TextUtils.formatDuration(timeInMicroseconds, CommonUnit.Day);
	}

	/**
	 * Retrieves a formatter that turns time (as a {@code Long}) into a user friendly duration representation.
	 * @return formatter for time
	 */
	public static Formatter getTimeFormatter() {
		return timeFormatter;
	}
}
