/*
 * Callback for a click on a table cell, given the row element and the column index.
 */
package com.dynatrace.diagnostics.sdk.ui.components.internal;

public interface CellClickListener {

	void cellClicked(Object element, int columnIndex);

}
