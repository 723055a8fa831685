/*
 * Empty implementation of every callback in CustomTabFolderExListener, so a subclass can override
 * only the tab folder events it handles and leave the other callbacks doing nothing.
 */
package com.dynatrace.diagnostics.sdk.ui.dashboard.presentation.tab;

public class CustomTabFolderExAdapter implements CustomTabFolderExListener {
	@Override
	public void close(CustomTabFolderEvent event) {
	}

	@Override
	public void minimize(CustomTabFolderEvent event) {
	}

	@Override
	public void maximize(CustomTabFolderEvent event) {
	}

	@Override
	public void restore(CustomTabFolderEvent event) {
	}

	@Override
	public void showList(CustomTabFolderEvent event) {
	}

	@Override
	public void showMenu(CustomTabFolderEvent event) {
	}

	@Override
	public void pinnedOn(CustomTabFolderEvent event) {
	}

	@Override
	public void pinnedOff(CustomTabFolderEvent event) {
	}
}
