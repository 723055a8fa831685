/*
 * Plugs virtual nodes into the default tree node factory. The root becomes a VirtualRootNode, and
 * each data object gets its own VirtualTreeNode.
 */
package com.dynatrace.diagnostics.sdk.ui.components.virtual;

import com.dynatrace.diagnostics.sdk.ui.components.tree.DefaultTreeNodeFactory;
import com.dynatrace.diagnostics.sdk.ui.components.tree.TreeNodeInterface;

public class VirtualTreeNodeFactory<T> extends DefaultTreeNodeFactory<T> {

    /* (non-Javadoc)
     * @see com.dynatrace.diagnostics.sdk.ui.components.tree.DefaultTreeNodeFactory#createRoot()
     */
    @Override
    public TreeNodeInterface createRoot() {
        return new VirtualRootNode();
    }

    /* (non-Javadoc)
     * @see com.dynatrace.diagnostics.sdk.ui.components.tree.DefaultTreeNodeFactory#createNode(java.lang.Object)
     */
    @Override
    public TreeNodeInterface createNode(Object data) {
        // The no-argument constructor is used, so the node's name and image stay at their defaults
        // and only its data is set.
        VirtualTreeNode<T> virtualTreeNode = new VirtualTreeNode<T>();
        virtualTreeNode.setData(data);

        return virtualTreeNode;
    }

}
