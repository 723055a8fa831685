package com.dynatrace.diagnostics.sdk.ui.components.tree;

/**
 * Reports only changes made manually by the user; the node passed is the one that changed.
 */
public interface TreeNodeStateListener {

	/**
	 * a tree node has been collapsed manually by the user
	 * 
	 * @param node the node that has been collapsed
	 */
	public void treeNodeCollapsed(TreeNodeInterface node);

	/**
	 * a tree node has been expanded manually by the user
	 * 
	 * @param node the node that has been expanded
	 */
	public void treeNodeExpanded(TreeNodeInterface node);

	/**
	 * a tree node has been checked manually by the user
	 * 
	 * @param node the node that has been checked
	 */
	public void treeNodeChecked(TreeNodeInterface node);

	/**
	 * a tree node has been unchecked manually by the user
	 * 
	 * @param node the node that has been unchecked
	 */
	public void treeNodeUnchecked(TreeNodeInterface node);

}
