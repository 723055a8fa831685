package com.dynatrace.diagnostics.sdk.ui.components;

/**
 * Callbacks bracketing a sort; the second is intended to undo whatever the first did.
 */
public interface SortNotificationListener {
	/**
	 * This function is called before a sorting is applied. It can be used to apply a cursor or to disable the viewer.
	 */
	public void preSortEvent();
	/**
	 * This function is called after data has been sorted. It can be used to clear the cursor or to enable for example the viewer. 
	 */
	public void postSortEvent();
}
