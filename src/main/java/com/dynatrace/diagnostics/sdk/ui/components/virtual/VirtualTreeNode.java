/*
 * A generic tree node that can be drawn at a position. It computes its depth by walking up the
 * parent chain and returns its stored data as T. The x and y positions start at -1 and are stored
 * as shorts.
 */
package com.dynatrace.diagnostics.sdk.ui.components.virtual;

import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.sdk.ui.components.tree.TreeNode;
import com.dynatrace.diagnostics.sdk.ui.components.tree.TreeNodeInterface;

public class VirtualTreeNode<T> extends TreeNode implements VirtualDrawable<T> {

    /**
     * Minus one means the position has not been set yet.
     */
    protected short xPos = -1;
    protected short yPos = -1;

    public VirtualTreeNode() {
        super();
    }

    public VirtualTreeNode(String name, ImageReference imageRef) {
        super(name, imageRef);
    }

    @Override
    public int getLevel() {
        // Starting at -1 means a node without a parent reports -1, and each ancestor adds one. For
        // example, a child of a parentless root reports 0.
        int level = -1;
        TreeNodeInterface parent = getParent();

        while (parent != null) {
            level++;
            parent = parent.getParent();
        }

        return level;
    }

    @Override
    public int getXPosition() {
        return xPos;
    }

    @Override
    public int getYPosition() {
        return yPos;
    }

    /* (non-Javadoc)
     * @see com.dynatrace.diagnostics.sdk.ui.components.virtual.VirtualDrawable#setXPosition(int)
     */
    @Override
    public void setXPosition(int xPos) {
        // The narrowing cast wraps values outside the short range: 40000 becomes -25536.
        this.xPos = (short) xPos;
    }

    /* (non-Javadoc)
     * @see com.dynatrace.diagnostics.sdk.ui.components.virtual.VirtualDrawable#setYPosition(int)
     */
    @Override
    public void setYPosition(int yPos) {
        this.yPos = (short) yPos;
    }

    /* (non-Javadoc)
     * @see com.dynatrace.diagnostics.sdk.ui.components.virtual.VirtualDrawable#getVirtualData()
     */
    @Override
    public T getVirtualData() {
        // The cast is unchecked, so a wrong payload type fails only where the caller uses the
        // value, not here.
        return (T) getData();
    }

}
