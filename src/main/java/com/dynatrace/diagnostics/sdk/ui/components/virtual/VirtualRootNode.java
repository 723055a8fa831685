/*
 * The top tree node: named "root", with no image, and expanded from creation.
 */
package com.dynatrace.diagnostics.sdk.ui.components.virtual;

public class VirtualRootNode extends VirtualTreeNode<Object> {

    private static final String ROOT_STRING = "root";

    public VirtualRootNode() {
        super(ROOT_STRING, null);
        setExpanded(true);
    }

}
