package com.dynatrace.diagnostics.sdk.ui.components;

import org.eclipse.swt.widgets.Event;

/**
 * Notified about mouse actions on the cells of one column.
 */
public interface CellListener<T> {

	/**
	 * Each call gets the SWT event and the row element of the cell.
	 */
	void cellClick(Event event, T element);

	void cellEnter(Event event, T element);

	void cellExit(Event event, T element);

	void cellHover(Event event, T element);
}
