package com.dynatrace.diagnostics.sdk.ui.components.tree;

/**
 * Manages the context menus for viewers
 * 
 */
public interface TreeContextMenuManagerInterface {
	/**
	 * Sets the visibility of the context menu actions
	 * 
	 * @param isVisible
	 *            Set visibility to active or inactive state?
	 */
	void setTreeContextMenuActionsVisible(boolean isVisible);
}
