package com.dynatrace.diagnostics.sdk.ui.actions;

/**
 * Interface for types are menu item implementations that provide information whether they should be available for a locked
 * dashboard.
 *
 */
public interface DashboardLockAwareMenuItem {

	/**
	 * checks whether the implementation can be used when the dashboard is locked
	 *
	 * @return true when this menu item can be used in locked dashboards, false otherwise
	 */
	boolean isVisibleForLockedDashboard();

	/**
	 * Sets whether this action has been handled.
	 * 
	 * @param handled
	 *            true, if this action has been handled, false otherwise
	 */
	void setHandled(boolean handled);
}
