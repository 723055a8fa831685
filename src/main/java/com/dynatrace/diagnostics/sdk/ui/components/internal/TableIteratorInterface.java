package com.dynatrace.diagnostics.sdk.ui.components.internal;

import com.dynatrace.diagnostics.sdk.ui.components.table.TableColumnComponent;

/**
 * A table model iterator. Allows to access the table model inside the
 * {@link TableComponent} as if it was a 2D matrix with rows on objects
 * of interface {@link T}. Tree structures are flattened.
 */
public interface TableIteratorInterface<T> {

	/**
	 * @return true if has more rows to go
	 */
	public boolean hasMoreRows();

	/**
	 * Go to the next row.
	 */
	public void nextRow();

	/**
	 * @return true if has more columns in current row
	 */
	public boolean hasMoreColumns();

	/**
	 * Go to the next column.
	 */
	public void nextColumn();

	/**
	 * @return value of current cell
	 */
	public Object getValue();

	/**
	 * @return object associated with current row
	 */
	public T getObject();

	/**
	 * @return header of current column
	 */
	public String getHeader();

	/**
	 * @return number of current level if the model is tree like structure.
	 *         Returns -1 if not.
	 */
	public int getLevel();

	/**
	 * @return return true if column is currently hidden
	 */
	public boolean isColumnHidden();

	/**
	 * @return column format of current column
	 */
	public TableColumnComponent.ColumnFormat getColumnFormat();
}
