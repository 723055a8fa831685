/*
 * Sorts a tree in place instead of a list, while keeping the table's sort configuration. sortData
 * orders the root's children, then the children of each node on the root's sub path that is not a
 * reloading node. Subclasses supply the root and the node comparison.
 */
package com.dynatrace.diagnostics.sdk.sort;

import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.components.tree.ReloadingTreeNode;
import com.dynatrace.diagnostics.sdk.ui.components.tree.TreeNodeInterface;
import com.dynatrace.diagnostics.util.modern.Predicate;

import java.util.Comparator;
import java.util.List;

public abstract class AbstractTreeSorter<T> extends TableDataSorter<T> {

	protected abstract TreeNodeInterface getRootNode();


	protected abstract int compareTreeNodes(TreeNodeInterface n1, TreeNodeInterface n2);

	private Comparator<TreeNodeInterface> nodeComparator;

	/**
	 * Package-private, so only classes in this package can subclass it directly.
	 */
	AbstractTreeSorter(TableConfiguration<T> configuration) {
		super(configuration);

		nodeComparator = new Comparator<TreeNodeInterface>() {

			public int compare(TreeNodeInterface node1, TreeNodeInterface node2) {
				return compareTreeNodes(node1, node2);
			}

		};
	}

	// skips reloading tree nodes
	private Predicate<TreeNodeInterface> nonReloadingFilter = new Predicate<TreeNodeInterface>() {

		public boolean eval(TreeNodeInterface object) {
			return !(object instanceof ReloadingTreeNode);
		}
	};


	@Override
	protected final void sortData() {
		TreeNodeInterface rootNode = getRootNode();

		if (rootNode != null) {
			rootNode.sortChildren(nodeComparator);

			// The filter rejects ReloadingTreeNode instances from the sub path, so their children
			// are not sorted here.
			List<TreeNodeInterface> subnodes = rootNode.getSubPath(nonReloadingFilter);
			for (TreeNodeInterface node : subnodes) {
				node.sortChildren(nodeComparator);
			}
		}
	}


	@Override
	protected List<T> getData() {
		// This class's sortData never calls it, because the tree is reached through getRootNode;
		// calling it throws.
		throw new IllegalStateException();
	}

}
