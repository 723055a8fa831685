/*
 * Contract for creating the root, data-carrying nodes and reloading placeholders, which structure
 * builders receive in build.
 */
package com.dynatrace.diagnostics.sdk.ui.components.tree;

public interface TreeNodeFactory<T> {
	
	public TreeNodeInterface createRoot();
	
	public TreeNodeInterface createNode(Object data);
	
	public TreeNodeInterface createReloadingNode(TreeNodeInterface referenceNode, Object data);

}
