package com.dynatrace.diagnostics.sdk.ui.components.table;

import com.dynatrace.diagnostics.sdk.ui.utils.Formatter;

import java.util.ArrayList;

/**
 * Holds formatters by column position; the list index is the column index.
 */
public class TableColumnFormatter {

	// formatter for each column of the table (null if no formatter is defined)
	protected final ArrayList<Formatter> columnFormatters = new ArrayList<Formatter>();

	/**
	 * adds a formatter for the next column or <code>null</code> if there is no
	 * formatter for the column
	 *
	 * @param formatter
	 *            formatter or <code>null</code>
	 */
	public void addFormatter(final Formatter formatter) {
		// Call once per column in column order; null is stored so later columns keep their
		// positions.
		this.columnFormatters.add(formatter);
	}

	/**
	 * @param columnIndex
	 *            index of the column
	 * @return the formatter related to the given column index
	 */
	public Formatter getFormatter(final int columnIndex) {
		// Throws IndexOutOfBoundsException for a column with no formatter added, even a null one.
		return this.columnFormatters.get(columnIndex);
	}

	/**
	 * formats object as a text related to the given column
	 *
	 * @param object
	 *            object to format
	 * @param columnIndex
	 *            index of the column
	 * @return the formatted text
	 */
	public String format(final Object object, final int columnIndex) {
		return formatObject(object, columnIndex, false);
	}

	public String formatObject(final Object object, final int columnIndex, final boolean useRawValues) {
		if (object == null) {
			// Null values always show as "-", whatever formatter the column has.
			return "-";
		}

		final Formatter formatter = this.columnFormatters.get(columnIndex);
		if (formatter == null) {
			// With no formatter the text is the object's toString; the useRawValues flag is
			// ignored in this case.
			return object.toString();
		}

		return formatter.format(object, useRawValues);
	}
}
