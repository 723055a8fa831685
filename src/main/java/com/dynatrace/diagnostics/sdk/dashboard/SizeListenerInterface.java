package com.dynatrace.diagnostics.sdk.dashboard;

/**
 * Interface used for listening to changes of the preferred height of portlets
 * displayed in the layouted portlet view, used to determine whether the
 * portlets should be rearranged.
 */
public interface SizeListenerInterface {

	/**
	 * Method that is called when the preferred height of the given portlet
	 * changes.
	 * 
	 * @param portletIndex
	 *            the index (or - any unique integer) of the portlet.
	 * @param newHeight
	 *            the new preferred height.
	 */
	void preferredHeightChanged(int portletIndex, int newHeight);

}
