package com.dynatrace.diagnostics.sdk.ui.components.tree;

import com.dynatrace.diagnostics.sdk.ui.components.table.TableColumnComponent;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;

/**
 * This is the basic implementation of {@link TreeNodeSortManager}, used by a {@link TreeTableComponent}.
 * <p/>
 * Sorting is delegated to the {@link TableConfiguration} of this manager.
 *
 */
public class TreeTableSortManager<T> extends TreeNodeSortManager {

	/**
	 * The constant serial id for this class.
	 */
	private static final long serialVersionUID = -5285864353755208003L;

	/**
	 * The table configuration associated to this manager.
	 */
	private TableConfiguration<T> tableConfiguration;
	
	/**
	 * Tree table sort manager constructor for subclasses.
	 */
	protected TreeTableSortManager() {
	}

	/**
	 * Constructor for a {@link TreeTableSortManager} without root node.
	 * 
	 * @param tableConfiguration the configuration for this sort manager
	 */
	public TreeTableSortManager(TableConfiguration<T> tableConfiguration) {
		// With no root node, the manager has no tree to sort at first.
		this(null, tableConfiguration);
	}
	
	/**
	 * Constructor for a {@link TreeTableSortManager}.
	 * 
	 * @param root the root node for the tree managed by this sort manager
	 * @param tableConfiguration the configuration for this sort manager
	 */
	public TreeTableSortManager(TreeNodeInterface root, TableConfiguration<T> tableConfiguration) {
		super(root, tableConfiguration);
		// The config is kept here as well as in the superclass, so subclasses made with the
		// protected constructor get null from getTableConfiguration.
		this.tableConfiguration = tableConfiguration;
	}

	/**
	 * Returns the table configuration of this component, if set.
	 * 
	 * @return the table configuration for this sort manager
	 */
	public TableConfiguration<T> getTableConfiguration() {
		return tableConfiguration;
	}
	
	@Override
	protected void columnSortChanged(int columnIndex, TableColumnComponent.SortDirection direction) {
		// The sort column and direction are written back into the config, so
		// updateTableConfiguration later shows the same header indicator.
		getTableConfiguration().setColumnIndexToSort(columnIndex);
		getTableConfiguration().setColumnSortDirection(direction);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected int compareData(int columnIndex, TreeNodeInterface data1, TreeNodeInterface data2) {
		// Node data may be null and is passed to the table config comparison as is.
		T record1 = (T) data1.getData();
		T record2 = (T) data2.getData();
		return compareTypedData(columnIndex, record1, record2);
	}
	
	/**
	 * Compares the two specific objects values at stated column index using the table configuration.
	 * 
	 * @param data1 first data object
	 * @param data2 second data object
	 * @param columnIndex the index of the column to compare
	 * @return the compare result as in {@link java.util.Comparator}: a negative integer, zero, or a positive integer as the first
	 *         argument is less than, equal to, or greater than the second
	 */
	protected int compareTypedData(int columnIndex, T data1, T data2) {
		// Column index comes first here but last in TableConfiguration.compare.
		return getTableConfiguration().compare(data1, data2, columnIndex); 
	}
}
