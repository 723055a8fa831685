/*
 * Callbacks for tab folder events: close, minimize, maximize, restore, showing the list or menu,
 * and pinning on or off. Each receives a CustomTabFolderEvent.
 */
package com.dynatrace.diagnostics.sdk.ui.dashboard.presentation.tab;

public interface CustomTabFolderExListener {
	public void close(CustomTabFolderEvent event);
	public void minimize(CustomTabFolderEvent event);
	public void maximize(CustomTabFolderEvent event);
	public void restore(CustomTabFolderEvent event);
	public void showList(CustomTabFolderEvent event);
	public void showMenu(CustomTabFolderEvent event);
	public void pinnedOn(CustomTabFolderEvent event);
	public void pinnedOff(CustomTabFolderEvent event);
}
