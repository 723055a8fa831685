/*
 * Implements the generic control wrapper for an SWT Table. Each row, column, geometry and
 * selection query is delegated directly to the Table or to one of its TableItems, so the shared
 * wrapper logic can work with tables in the same way it works with other item-based controls.
 */
package com.dynatrace.diagnostics.sdk.ui.components.internal;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

class TableControlWrapper extends ControlWrapper<Table, TableItem> {

	TableControlWrapper(Table table) {
		super(table);
	}

	@Override
	public Color getBackground(TableItem rowControl) {
		return rowControl.getBackground();
	}

	@Override
	public void setBackground(TableItem rowControl, Color color) {
		rowControl.setBackground(color);
	}

	@Override
	public int getTopIndex() {
		// Index of the first visible row, which callers can use together with getItemHeight to
		// find which rows are on screen.
		return control.getTopIndex();
	}

	@Override
	public Rectangle getBounds(TableItem rowControl) {
		return rowControl.getBounds();
	}

	@Override
	public Rectangle getBounds(TableItem rowControl, int column) {
		return rowControl.getBounds(column);
	}

	@Override
	public int getColumnControlCount() {
		return control.getColumnCount();
	}

	@Override
	public int getItemCount() {
		return control.getItemCount();
	}

	@Override
	public TableItem getItem(Point point) {
		// SWT returns null when no item lies at the point.
		return control.getItem(point);
	}

	@Override
	public TableItem getItem(int index) {
		// SWT throws IllegalArgumentException when the index is outside 0 to getItemCount() - 1.
		return control.getItem(index);
	}

	@Override
	public TableItem[] getItems() {
		return control.getItems();
	}

	/**
	 * The column is looked up by creation index, not by display position.
	 */
	@Override
	public Item getColumnControl(int column) {
		return control.getColumn(column);
	}

	@Override
	protected Item[] getColumnControls() {
		return control.getColumns();
	}

	@Override
	protected int[] getColumnControlsOrder() {
		// Returns the display order of columns as creation indexes; for example {2, 0, 1} means
		// that column 2 is shown first.
		return control.getColumnOrder();
	}

	@Override
	public int getGridLineWidth() {
		return control.getGridLineWidth();
	}

	@Override
	public int getItemHeight() {
		return control.getItemHeight();
	}

	@Override
	public int getHeaderHeight() {
		return control.getHeaderHeight();
	}

	/**
	 * The returned array is independent of the table; changing it does not alter the selection.
	 */
	@Override
	public TableItem[] getSelection() {
		return control.getSelection();
	}

	@Override
	protected int[] getColumnOrderOfControl() {
		// Gives the same order as getColumnControlsOrder; both read the table's current column
		// order.
		return control.getColumnOrder();
	}
}
