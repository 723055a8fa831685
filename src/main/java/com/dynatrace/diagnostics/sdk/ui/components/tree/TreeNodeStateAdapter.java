/*
 * Empty TreeNodeStateListener, so subclasses override only the expand, collapse, check or uncheck
 * callbacks they need.
 */
package com.dynatrace.diagnostics.sdk.ui.components.tree;

public class TreeNodeStateAdapter implements TreeNodeStateListener {

	public void treeNodeChecked(TreeNodeInterface node) {
	}

	public void treeNodeCollapsed(TreeNodeInterface node) {
	}

	public void treeNodeExpanded(TreeNodeInterface node) {
	}

	public void treeNodeUnchecked(TreeNodeInterface node) {
	}

}
