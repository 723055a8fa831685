/*
 * Adapts a table configuration for rows of type T so it works on rows wrapped in VirtualDrawable.
 * Each row-specific call unwraps the drawable to its virtual data and passes it, with the same
 * column argument, to the wrapped configuration. Column, sort, description and layout calls go
 * straight through, so both reads and changes act on the wrapped configuration's state.
 */
package com.dynatrace.diagnostics.sdk.ui.components.table;

import com.dynatrace.diagnostics.sdk.ui.components.virtual.VirtualDrawable;
import com.dynatrace.diagnostics.util.ui.RgbColor;

import java.util.ArrayList;
import java.util.List;

public class VirtualTableConfiguration<T> extends TableConfiguration<VirtualDrawable<T>> {

	/**
	 * Wrapped configuration that holds all column and sort state this adapter reports and changes.
	 */
	private final TableConfiguration<T> tableConfig;

	public VirtualTableConfiguration(final TableConfiguration<T> tableConfig) {
		this.tableConfig = tableConfig;
	}
	
	/**
	 * Casts any object to VirtualDrawable, so the untyped calls throw ClassCastException for other
	 * objects.
	 */
	private T getVirtualData(Object obj) {
		return getVirtualData((VirtualDrawable<T>) obj);
	}

	private T getVirtualData(VirtualDrawable<T> virtualDrawable) {
		return virtualDrawable.getVirtualData();
	}

	@Override
	public int compare(VirtualDrawable<T> e1, VirtualDrawable<T> e2, int columnIndex) {
		return tableConfig.compare(getVirtualData(e1), getVirtualData(e2), columnIndex);
	}

	@Override
	public String getTableName() {
		return tableConfig.getTableName();
	}

	@Override
	public Object getValueForColumn(VirtualDrawable<T> obj, int columnIndex) {
		return tableConfig.getValueForColumn(getVirtualData(obj), columnIndex);
	}

	@Override
	public Object getValueForColumnUntyped(Object obj, int columnIndex) {
		// The unwrapped T value is passed to the wrapped configuration's untyped lookup.
		return tableConfig.getValueForColumnUntyped(getVirtualData(obj), columnIndex);
	}

	@Override
	public TableColumnGroup findColumnGroup(TableColumnComponent column) {
		return tableConfig.findColumnGroup(column);
	}

	@Override
	public TableColumnComponent getColumnAt(int index) {
		return tableConfig.getColumnAt(index);
	}

	@Override
	public int getColumnCount() {
		return tableConfig.getColumnCount();
	}

	@Override
	public List<TableColumnGroup> getColumnGroups() {
		return tableConfig.getColumnGroups();
	}

	@Override
	public int getColumnIndexToSort() {
		return tableConfig.getColumnIndexToSort();
	}

	@Override
	public int[] getColumnOrder() {
		return tableConfig.getColumnOrder();
	}

	@Override
	public List<TableColumnComponent> getColumns() {
		return tableConfig.getColumns();
	}

	@Override
	public TableColumnComponent.SortDirection getColumnSortDirection() {
		return tableConfig.getColumnSortDirection();
	}

	@Override
	public String getDescription() {
		return tableConfig.getDescription();
	}

	@Override
	public RgbColor getForegroundColor(VirtualDrawable<T> obj, int columnIndex) {
		return tableConfig.getForegroundColor(getVirtualData(obj), columnIndex);
	}

	@Override
	public TableColumnComponent getColumnToSort() {
		return tableConfig.getColumnToSort();
	}

	@Override
	public String getTooltipTextForImage(VirtualDrawable<T> obj, int columnIndex) {
		return tableConfig.getTooltipTextForImage(getVirtualData(obj), columnIndex);
	}

	@Override
	public Object getValueForColumn(VirtualDrawable<T> obj, TableColumnComponent column) {
		return tableConfig.getValueForColumn(getVirtualData(obj), column);
	}

	@Override
	public boolean isColumnNumerical(int columnIndex) {
		return tableConfig.isColumnNumerical(columnIndex);
	}

	@Override
	public boolean isSorted() {
		return tableConfig.isSorted();
	}

	@Override
	protected void createColumnGroups(ArrayList<TableColumnGroup> columnGroups) {
	}

	@Override
	public void setDescription(String desc) {
		tableConfig.setDescription(desc);
	}

	@Override
	public void setTableColumnHiddenState(int columnIndex, boolean hidden) {
		tableConfig.setTableColumnHiddenState(columnIndex, hidden);
	}

	@Override
	public void setTableColumnHiddenState(TableColumnComponent column, boolean hidden) {
		tableConfig.setTableColumnHiddenState(column, hidden);
	}

	@Override
	public void setTableColumnOder(int[] order) {
		// The order is stored in the wrapped configuration, and getColumnOrder reads it back from
		// there.
		tableConfig.setTableColumnOder(order);
	}

	@Override
	public void setTableColumnWidth(int columnIndex, int width) {
		tableConfig.setTableColumnWidth(columnIndex, width);
	}

	@Override
	public void setTableSorting(int columnToSort, TableColumnComponent.SortDirection direction) {
		// Sort column and direction live in the wrapped configuration, which getColumnIndexToSort,
		// getColumnSortDirection and isSorted read.
		tableConfig.setTableSorting(columnToSort, direction);
	}

}
