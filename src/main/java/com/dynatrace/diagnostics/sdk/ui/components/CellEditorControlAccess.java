package com.dynatrace.diagnostics.sdk.ui.components;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;

/**
 * Gives access to the editor controls in the cells of a table or tree.
 */
public interface CellEditorControlAccess<T> {

	/**
	 * The same cell can be named by row index, by row item or by the row's data object.
	 */
	Control getCellEditor(int rowIndex, int columnIndex);

	Control getCellEditor(Item row, int columnIndex);

	Control getCellEditor(T data, int columnIndex);
}
