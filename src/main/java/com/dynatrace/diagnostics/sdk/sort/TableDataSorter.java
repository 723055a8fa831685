/*
 * Sorts table rows by the column and direction held in a TableConfiguration, and acts both as the
 * Sortable entry point and as the row Comparator. Each sort call first stores the requested column
 * and direction in the configuration, then sorts only if that column is sortable. compare reads
 * the same stored settings back, so the comparator follows whatever was last stored. Subclasses
 * provide the data list and the lock object.
 */
package com.dynatrace.diagnostics.sdk.sort;

import com.dynatrace.diagnostics.sdk.ui.components.table.TableColumnComponent.SortDirection;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class TableDataSorter<T> implements Sortable, Comparator<T> {

	private TableConfiguration<T> configuration;
	
	protected abstract List<T> getData();
	protected abstract Object getSynchLock();
	
	public TableDataSorter(final TableConfiguration<T> config) {
		this.configuration = config;
	}
	
	@Override
	public final void sort(int sortColumnIndex, int sortDirection) {
		sort(sortColumnIndex, convertDirection(sortDirection));
	}
	
	public final void sort(int sortColumnIndex, SortDirection sortDirection) {
		
		// The settings are stored even for an unsortable column, so the configuration reflects the
		// request although no sort runs.
		configuration.setTableSorting(sortColumnIndex, sortDirection);
		
		if(configuration.isColumnSortable(sortColumnIndex)) {
			sortData();
		}
	}
	
	@Override
	public final void sort() {
		// Re-applies the stored sort; with no columns nothing happens.
		if(configuration.getColumns().size() > 0) {			
			sort(getSortColumnIndex(), getSortColumnDirection());
		}
	}

	public final int compare(T o1, T o2) {
		// For example, a column comparison of 3 becomes -3 under Down, which puts o1 first and
		// gives descending order.
		return getComparedValueWithDirection(compareByColumn(getSortColumnIndex(), o1, o2));
	}
	
	protected final int getComparedValueWithDirection(int value) {
		return isSortDirectionDown() ? -value : value;
	}
	
	
	protected void sortData() {
		synchronized (getSynchLock()) {
			List<T> data = getData();
			// A null list is skipped; otherwise the list is sorted in place while the subclass
			// lock is held.
			if (data == null) {
				return;
			}
			Collections.sort(data, this);
		}
	}
	
	private int getSortColumnIndex() {
		return configuration.getColumnIndexToSort();
	}

	private SortDirection getSortColumnDirection() {
		return configuration.getColumnSortDirection();
	}
	
	
	protected final boolean isSortDirectionDown() {
		return configuration.getColumnSortDirection() == SortDirection.Down;
	}
	
	public static int convertDirection(SortDirection sortDirection) {
		// Unrecognized values fall back to NONE here, and the int overload below likewise maps,
		// say, 7 to SortDirection.None.
		int ret = Sortable.SORT_DIRECTION_NONE;
		if (sortDirection == SortDirection.Down) {
			ret = Sortable.SORT_DIRECTION_DOWN;
		}
		if (sortDirection == SortDirection.Up) {
			ret = Sortable.SORT_DIRECTION_UP;
		}
		return ret;
	}
	
	public static SortDirection convertDirection(int sdDirection) {
		SortDirection ret = SortDirection.None;
		if (sdDirection == Sortable.SORT_DIRECTION_DOWN) {
			ret = SortDirection.Down;
		}
		if (sdDirection == Sortable.SORT_DIRECTION_UP) {
			ret = SortDirection.Up;
		}
		return ret;
	}
	
	
	private int compareByColumn(int column, T o1, T o2) {
		return configuration.compare(o1, o2, column);
	}
}
