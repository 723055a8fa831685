package com.dynatrace.diagnostics.sdk.ui.components.table;

import com.dynatrace.diagnostics.sdk.ui.components.SortManager;

/**
 * Manages the sorting of a table configuration.
 * 
 * @see SortManager
 */
public class TableConfigurationSortManager<T> extends SortManager<T> {

	/** Generated serial version UID to enable Serializable. */
	private static final long serialVersionUID = 4101232923052833349L;

	/**
	 * The {@link TableConfiguration TableConfiguration} for which this manager
	 * manages the sorting.
	 */
	private TableConfiguration<?> tableConfiguration;

	/**
	 * Creates a manager that has no table configuration. In order to obtain
	 * instances for a table configuration, use
	 * {@link #TableConfigurationSortManager(TableConfiguration)
	 * TableConfigurationSortManager(TableConfiguration)}.
	 */
	public TableConfigurationSortManager() {
	}

	/**
	 * Creates an instance of this class for the given table configuration.
	 * 
	 * @param tableConfiguration
	 *            The table configuration.
	 */
	public TableConfigurationSortManager(TableConfiguration<?> tableConfiguration) {
		this.tableConfiguration = tableConfiguration;
	}

	/**
	 * Returns the table configuration managed by this manager.
	 * 
	 * @return The table configuration managed by this sort manager.
	 */
	protected TableConfiguration<?> getTableConfiguration() {
		return tableConfiguration;
	}

	/**
	 * Does nothing.
	 */
	@Override
	protected void sortData() {
	}

	/**
	 * This implementation updates the sorting for the table configuration by
	 * calling the method {@link TableConfiguration#setTableSorting(int, TableColumnComponent.SortDirection)
	 * setTableSorting(int, TableColumnComponent.SortDirection)} with the given
	 * column index and the converted sort direction.
	 */
	@Override
	protected void columnSortChanged(int columnIndex, int direction) {
		final TableColumnComponent.SortDirection sortDirection = convertDirection(direction);
		// Throws a NullPointerException when the manager was built without a table configuration.
		getTableConfiguration().setTableSorting(columnIndex, sortDirection);
	}

	/**
	 * Compares the items <code>item1</code> and <code>item2</code> using the
	 * {@link TableConfiguration#compareUntyped(Object, Object, int) compareUntyped(Object, Object, int)}
	 * method of this instance's table configuration.
	 * 
	 * @param column
	 *            The column to compare to.
	 * @param item1
	 *            The first item of the comparison.
	 * @param item2
	 *            The second item of the comparison.
	 * @return A positive int, if <code>item1</code> occurs after
	 *         <code>item2</code>, a negative int if <code>item1</code> occurs
	 *         before <code>item2</code> and <code>0</code> if both are
	 *         considered equal.
	 */
	@Override
	protected int compareData(int column, T item1, T item2) {

		final TableConfiguration<?> tableConfiguration = getTableConfiguration();

		// The untyped compare is used because the configuration's element type is a wildcard here.
		return tableConfiguration.compareUntyped(item1, item2, column);
	}
}
