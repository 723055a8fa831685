package com.dynatrace.diagnostics.sdk.resources;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Constants that need no display: line break, number, date and duration formats, accelerators.
 */
public class BaseConstants {

	/** Line break used in texts regardless of the operating system. */
	public static final String CRLF_OS_INDEPENDENT = "\n";

	/** Prefix marking the label of an element with unsaved changes. */
	public static final String DIRTY_PREFIX = "*";

	public static final String ACCELERATOR_SELECT_ALL = "M1+A";

	public static final String ACCELERATOR_SEARCH_AND_FILTER_ACTION = "M1+F";

	/** Formats, independent of the locale so that texts stay comparable. */
	public static final NumberFormat FORMAT_INTERNAL_DECIMAL = decimal("#,##0.00");
	public static final NumberFormat FORMAT_INTERNAL_DECIMAL_SINGLE = decimal("#,##0.0");
	/**
	 * e.g. 12345 gives "1.23E4".
	 */
	public static final NumberFormat FORMAT_INTERNAL_DECIMAL_SCIENTIFIC = decimal("0.00E0");
	public static final NumberFormat FORMAT_INTERNAL_INTEGER = decimal("#,##0");
	/**
	 * The quoted '%' is a literal sign, so the value is not multiplied by 100: 12.34 gives
	 * "12.3%".
	 */
	public static final NumberFormat FORMAT_INTERNAL_PERCENTAGE = decimal("#,##0.0'%'");
	/**
	 * Dates use the JVM's default time zone.
	 */
	public static final DateFormat FORMAT_INTERNAL_DATE = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static final DateFormat FORMAT_INTERNAL_DATE_MS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	public static final Format FORMAT_DURATION = new DurationFormat();

	/**
	 * Instrumentation state an agent reports by its id.
	 */
	public enum InstrumentationState {
		UNKNOWN(-1), OK(0), FAILED(1);

		public final int id;

		private InstrumentationState(int id) {
			this.id = id;
		}

		/**
		 * @return the state with the given id, or {@link #UNKNOWN}.
		 */
		public static InstrumentationState valueOf(int id) {
			// Any id without a match, including -1, gives UNKNOWN.
			for (InstrumentationState state : values()) {
				if (state.id == id) {
					return state;
				}
			}
			return UNKNOWN;
		}

		/**
		 * @return the state whose id the text holds, or {@link #UNKNOWN} if it holds none.
		 */
		public static InstrumentationState valueOfIdString(String id) {
			try {
				// Surrounding blanks are allowed, so " 1 " gives FAILED. Null or non-numeric text
				// gives UNKNOWN.
				return id == null ? UNKNOWN : valueOf(Integer.parseInt(id.trim()));
			} catch (NumberFormatException e) {
				return UNKNOWN;
			}
		}
	}

	private static NumberFormat decimal(String pattern) {
		// US symbols give '.' as decimal and ',' as grouping sign: 1234.5 gives "1,234.50" with
		// FORMAT_INTERNAL_DECIMAL.
		return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
	}
}
