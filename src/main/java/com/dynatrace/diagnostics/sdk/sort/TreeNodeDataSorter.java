/*
 * Sorts tree nodes by the data object each node carries, applying the table comparator to those
 * data objects.
 */
package com.dynatrace.diagnostics.sdk.sort;

import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.components.tree.TreeNodeInterface;

public abstract class TreeNodeDataSorter<T> extends AbstractTreeSorter<T> {

	public TreeNodeDataSorter(TableConfiguration<T> configuration) {
		super(configuration);
	}

	@Override
	protected int compareTreeNodes(TreeNodeInterface n1, TreeNodeInterface n2) {
		// The cast is unchecked, so every node's data must be a T.
		@SuppressWarnings("unchecked")
		T o1 = (T)n1.getData();
		@SuppressWarnings("unchecked")
		T o2 = (T)n2.getData();
		return compare(o1, o2);
	}

}
