/*
 * A JFace ToolBarManager that forwards each update to an attached ContextToolbar and hides that
 * toolbar on dispose. The enabled flag is only stored here.
 */
package com.dynatrace.diagnostics.sdk.dashboard;

import org.eclipse.jface.action.ToolBarManager;

/**
 *  That object will make sure context toolbar is forwarded for updates
 *
 */
public class ContextToolbarManager extends ToolBarManager {

	private ContextToolbar toolbar;
	private boolean enabled = true;
	private boolean disposed = false;

	public ContextToolbarManager(int style) {
		super(style);
	}

	public void setContextToolbar(ContextToolbar toolbar) {
		this.toolbar = toolbar;
	}

	@Override
	public void update(boolean force) {
		super.update(force);
		if (toolbar != null) {
			toolbar.update();
		}
	}
	
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * The disposed flag makes repeat calls do nothing. The toolbar is hidden before super.dispose
	 * runs.
	 */
	@Override
	public void dispose() {
		if (this.disposed) {
			return;
		} else {
			disposed = true;
			if (toolbar != null) {
				toolbar.hide();
			}
			super.dispose();
		}
	}

	public boolean isDisposed() {
		return disposed;
	}
}
