/*
 * Positions at which a zigzag shell can be anchored: top or bottom edge.
 */
package com.dynatrace.diagnostics.sdk.ui.components.zigzag;

/**
 * @see AbstractZigzagShell#open(ZigzagAnchor, Point)
 */
public enum ZigzagAnchor {

    TOP_LEFT, TOP_CENTER, TOP_RIGHT,
    BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT,
    TOP_DYNAMIC,
    BOTTOM_DYNAMIC

}
