/*
 * Base for table sorting that acts both as the sort command and as the Comparator the subclass
 * uses to order its data. sort stores the column and integer direction and calls both
 * columnSortChanged hooks, passing the direction in both forms. It then sets the down flag and
 * calls sortData. While sortData runs, compare delegates to compareData and negates the result for
 * a down sort. The two convertDirection methods translate between the SortManagerInterface
 * integers and TableColumnComponent.SortDirection, mapping any unknown value to None or 0.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.ui.components.table.TableColumnComponent;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;

import java.util.Comparator;

public abstract class SortManager<T> implements SortManagerInterface, Comparator<T> {
	private int columnIndex;
	/**
	 * Defaults to down, so calling sort() before any parameters are set sorts column 0 downward.
	 */
	private int direction = SORT_DIRECTION_DOWN;
	/**
	 * Set only inside sort(int, int); none of the setSortParameters overloads change it.
	 */
	private boolean isSortDirectionDown;

	/**
	 * Sets the sort parameters
	 * 
	 * @param columnIndex
	 * @param direction
	 * 
	 * @see SortManagerInterface
	 */
	protected SortManager(int columnIndex, int direction) {
		this.setSortParameters(columnIndex, direction);
	}

	protected SortManager(int columnIndex, TableColumnComponent.SortDirection direction) {
		this.setSortParameters(columnIndex, direction);
	}

	protected SortManager(TableConfiguration<?> tableConfig) {
		this.setSortParameters(tableConfig);
	}

	protected SortManager() {
	}

	/**
	 * Internal function for the viewer instance.
	 */
	protected abstract void sortData();

	/**
	 * Used for the internal {@link Comparator}.
	 */
	protected abstract int compareData(int columnIndex2, T e1, T e2);

	/**
	 * Change order for the given column.
	 * 
	 * @see SortManagerInterface
	 */
	public void sort(int columnIndex, int direction) {
		this.columnIndex = columnIndex;
		this.direction = direction;
		columnSortChanged(columnIndex, direction);
		// Both hook overloads are called, the second with the enum form, so a subclass may
		// override either one.
		columnSortChanged(columnIndex, convertDirection(direction));
		isSortDirectionDown = direction == SORT_DIRECTION_DOWN;
		// compare reads the stored column and the down flag here; for direction 1 (down), a
		// compareData result of 5 becomes -5.
		sortData();

		columnIndex = 0;
		isSortDirectionDown = false;
	}

	/**
	 * Sort reuse old values.
	 */
	public void sort() {
		// Replays the stored column and direction; if nothing was set, this amounts to sort(0,
		// SORT_DIRECTION_DOWN).
		sort(columnIndex, direction);
	}

	/**
	 * Copies the column and direction from another manager but not its down flag.
	 */
	public void setSortParameters(SortManager<?> sortManager) {
		this.columnIndex = sortManager.columnIndex;
		this.direction = sortManager.direction;
	}

	protected void setSortParameters(int columnIndex, int direction) {
		this.columnIndex = columnIndex;
		this.direction = direction;
	}

	protected void setSortParameters(int columnIndex, TableColumnComponent.SortDirection direction) {
		this.columnIndex = columnIndex;
		this.direction = convertDirection(direction);
	}

	protected void setSortParameters(TableConfiguration<?> tableConfig) {
		// A null configuration leaves the current parameters unchanged.
		if (tableConfig != null) {
			this.setSortParameters(tableConfig.getColumnIndexToSort(), tableConfig.getColumnSortDirection());
		}
	}

	protected void columnSortChanged(int columnIndex, int direction) {
		// hook function for subclasses
	}

	protected void columnSortChanged(int columnIndex, TableColumnComponent.SortDirection direction) {
		// hook function for subclasses
	}

	/**
	 * Compares two elements using the current column index and sort direction.
	 */
	public int compare(T o1, T o2) {
		int compareValue = compareData(columnIndex, o1, o2);
		if (isSortDirectionDown) {
			return -compareValue;
		}
		return compareValue;
	}

	public static TableColumnComponent.SortDirection convertDirection(int direction) {
		// Starts at None, so any value other than 1 or 2, including SORT_DIRECTION_NONE, yields
		// None.
		TableColumnComponent.SortDirection result = TableColumnComponent.SortDirection.None;
		if (direction == SortManagerInterface.SORT_DIRECTION_DOWN) {
			result = TableColumnComponent.SortDirection.Down;
		}
		if (direction == SortManagerInterface.SORT_DIRECTION_UP) {
			result = TableColumnComponent.SortDirection.Up;
		}
		return result;
	}

	public static int convertDirection(TableColumnComponent.SortDirection direction) {
		// Starts at 0, the value of SORT_DIRECTION_NONE, so None, null or any other constant maps
		// to 0.
		int result = 0;
		if (direction == TableColumnComponent.SortDirection.Down) {
			result = SortManagerInterface.SORT_DIRECTION_DOWN;
		}
		if (direction == TableColumnComponent.SortDirection.Up) {
			result = SortManagerInterface.SORT_DIRECTION_UP;
		}
		return result;
	}

}
