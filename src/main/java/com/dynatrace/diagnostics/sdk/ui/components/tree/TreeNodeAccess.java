package com.dynatrace.diagnostics.sdk.ui.components.tree;

/**
 * resolves the tree node that holds a given data element
 */
public interface TreeNodeAccess<T> {
	
	/**
	 * Implementations may return null when no node holds the data.
	 */
	public TreeNodeInterface resolveTreeNode(T data);

}
