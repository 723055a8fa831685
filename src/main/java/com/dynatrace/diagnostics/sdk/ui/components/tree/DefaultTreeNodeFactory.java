/*
 * Creates tree nodes: an expanded RootTreeNode as the root, plain TreeNodes that carry data, and
 * ReloadingTreeNode placeholders that replace a node's children while loading. The static checks
 * tell placeholders apart from nodes that wait on one.
 */
package com.dynatrace.diagnostics.sdk.ui.components.tree;

public class DefaultTreeNodeFactory<T> implements TreeNodeFactory<T> {
	
	public static TreeNodeInterface newRootNode() {
		return new RootTreeNode();
	}
	
	public TreeNodeInterface createRoot() {
		return newRootNode();
	}
	
	public TreeNodeInterface createNode(Object data) {
		TreeNodeInterface node = createNodeInstance(data);
		node.setData(data);
		return node;
	}
	
	/**
	 * Subclasses override this to return another node type; createNode sets the data afterwards,
	 * so the instance need not.
	 */
	protected TreeNodeInterface createNodeInstance(Object data) {
		return new TreeNode();
	}

	/**
	 * replaces all children of the reference node by a single reloading node
	 */
	public final TreeNodeInterface createReloadingNode(TreeNodeInterface referenceNode, Object data) {
		TreeNodeInterface reloadingNode = new ReloadingTreeNode();
		reloadingNode.setData(data);

		referenceNode.removeAllChildren();
		referenceNode.addChild(reloadingNode);

		return reloadingNode;
	}
	
	
	public static boolean isReloadingTreeNode(TreeNodeInterface node) {
		return node != null && node instanceof ReloadingTreeNode;
	}
	
	public static boolean isLazyLoadTreeNode(TreeNodeInterface node) {
		if (node == null || node instanceof ReloadingTreeNode) {
			return false;
		}
		// A node counts as lazily loading only when a placeholder is its single child; a node with
		// two children, one of them a placeholder, gives false.
		if (node.getChildrenCount() != 1) {
			return false;
		}
		return node.getChild(0) instanceof ReloadingTreeNode;
	}

}
