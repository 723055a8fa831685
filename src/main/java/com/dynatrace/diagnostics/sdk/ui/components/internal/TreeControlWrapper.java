/*
 * Implements the ControlWrapper queries for an SWT Tree by forwarding each one to the tree or to
 * the given TreeItem. It keeps no state beyond the wrapped control, and only getTopIndex adds
 * logic. Item count, index lookup and getItems see only the top-level items, as the SWT Tree does.
 * Nested rows are reached through getItem(Point), getSelection or the items themselves.
 */
package com.dynatrace.diagnostics.sdk.ui.components.internal;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Forwards row, column and geometry queries straight to the SWT Tree so that shared editor code
 * can handle a table and a tree the same way. Row indices count the top-level items.
 */
class TreeControlWrapper extends ControlWrapper<Tree, TreeItem> {

	TreeControlWrapper(Tree tree) {
		super(tree);
	}

	@Override
	public Color getBackground(TreeItem rowControl) {
		return rowControl.getBackground();
	}

	@Override
	public void setBackground(TreeItem rowControl, Color color) {
		rowControl.setBackground(color);
	}

	@Override
	public int getTopIndex() {
		// An empty tree has no top item, so 0 is returned. When the top item is nested, indexOf
		// searches only the top-level items and returns -1 instead of a position.
		return control.getTopItem() == null ? 0 : control.indexOf(control.getTopItem());
	}

	@Override
	public Rectangle getBounds(TreeItem rowControl) {
		return rowControl.getBounds();
	}

	@Override
	public Rectangle getBounds(TreeItem rowControl, int column) {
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
	public TreeItem getItem(Point point) {
		return control.getItem(point);
	}

	@Override
	public TreeItem getItem(int index) {
		return control.getItem(index);
	}

	@Override
	public TreeItem[] getItems() {
		return control.getItems();
	}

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
		// This makes the same call as getColumnOrderOfControl. Both give the display order as
		// creation indices, for example {2, 0, 1} when the third column is shown first.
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

	@Override
	public TreeItem[] getSelection() {
		return control.getSelection();
	}

	@Override
	protected int[] getColumnOrderOfControl() {
		return control.getColumnOrder();
	}
}
