/*
 * Sorts tree nodes when the nodes themselves are the table rows, passing them straight to the
 * table comparator.
 */
package com.dynatrace.diagnostics.sdk.sort;

import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.components.tree.TreeNodeInterface;

public abstract class TreeNodeSorter extends AbstractTreeSorter<TreeNodeInterface> {

	public TreeNodeSorter(TableConfiguration<TreeNodeInterface> configuration) {
		super(configuration);
	}

	@Override
	protected int compareTreeNodes(TreeNodeInterface n1, TreeNodeInterface n2) {
		return compare(n1, n2);
	}
	
}
