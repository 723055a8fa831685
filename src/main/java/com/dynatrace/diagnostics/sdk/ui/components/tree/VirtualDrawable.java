package com.dynatrace.diagnostics.sdk.ui.components.tree;

/**
 * this interface is used to provide coordinates for columns that were dragged. If you have columns that are displayed
 * in a different order than originally created (if a column is dragged by the user).
 */
public interface VirtualDrawable {

	/**
	 * set the x position --> the columns POSITION, not the x position of a cell
	 * @param xPos the x position of the columns
	 */
	public void setXPosition(int xPos);
	
	/**
	 * return the current x position for this drawable. --> the columns POSITION, not the x position of a cell
	 * @return the virtual x position
	 */
	public int getXPosition();
}
