/*
 * Sorts a tree of TreeNodeInterface nodes in place by reordering each node's children, with the
 * inherited SortManager serving as the comparator. sortData starts at the root given at
 * construction and walks the tree depth-first, while compareData orders siblings by name.
 */
package com.dynatrace.diagnostics.sdk.ui.components.tree;

import com.dynatrace.diagnostics.sdk.ui.components.SortManager;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TreeNodeSortManager extends SortManager<TreeNodeInterface> {

	private static final long serialVersionUID = 8826496891716891362L;

	protected TreeNodeInterface root;

	public TreeNodeSortManager() {
		super();
	}

	public TreeNodeSortManager(TreeNodeInterface root, TableConfiguration<?> tableConfiguration) {
		super(tableConfiguration);
		this.root = root;
	}

	public TreeNodeInterface getRoot() {
		return(this.root);
	}

	@Override
	protected void sortData() {
		TreeNodeInterface root = this.getRoot();
		// The no-argument constructor leaves root null, so sorting is then a no-op rather than a
		// failure.
		if (root == null) {
			return;
		}
		sortChildren(root);
	}

	private void sortChildren(TreeNodeInterface node) {
		if (node.isLeave()) {
			return;
		}

		List<TreeNodeInterface> children = Arrays.<TreeNodeInterface> asList(node.getChildren());
		// Sorting goes through this manager's comparison, which ends in compareData; the node only
		// changes through the clear-and-re-add steps below.
		Collections.sort(children, this);
		node.removeAllChildren();
		for (TreeNodeInterface child : children) {
			node.addChild(child);
		}

		// Recursion happens after the parent is rebuilt, and leaves stop it, so every level ends
		// up ordered.
		for (TreeNodeInterface child : children) {
			sortChildren(child);
		}
	}

	@Override
	protected int compareData(int columnIndex, TreeNodeInterface data1, TreeNodeInterface data2) {
		// The column index is ignored, so every column sorts alphabetically by node name.
		return data1.getName().compareTo(data2.getName());
	}

}
