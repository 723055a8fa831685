/*
 * Contract for sorting a model's data by a column index and direction.
 */
package com.dynatrace.diagnostics.sdk.ui.components.table;

public interface TableSorterInterface {
	
	public void sortModelData(int columnindex, int direction);
}
