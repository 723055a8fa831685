package com.dynatrace.diagnostics.sdk.ui.dashboard.presentation.tab;

/**
 * Notified once an item of the folder has been closed.
 */
public interface CustomTabFolderListener {
	/**
	 * tells the listener, that the item has been closed
	 * @param event CustomTabFolderEvent object
	 */
	public void itemClosed(CustomTabFolderEvent event);
}
