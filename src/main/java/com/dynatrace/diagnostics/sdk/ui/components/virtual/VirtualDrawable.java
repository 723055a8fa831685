/*
 * A tree node that can be drawn at explicit x and y positions, reports its depth and exposes a
 * typed data payload.
 */
package com.dynatrace.diagnostics.sdk.ui.components.virtual;

import com.dynatrace.diagnostics.sdk.ui.components.tree.TreeNodeInterface;

public interface VirtualDrawable<T> extends TreeNodeInterface {
    public int getLevel();
    public void setXPosition(int xPosition);
    public void setYPosition(int yPosition);
    public int getXPosition();
    public int getYPosition();

    public T getVirtualData();
}
