/*
 * A menu manager that also takes part in suppression. It reports itself as unavailable on locked
 * dashboards and available under any license, and it ignores setHandled.
 */
package com.dynatrace.diagnostics.sdk.ui.actions;

import com.dynatrace.diagnostics.sdk.LicenseInfo;

import org.eclipse.jface.action.MenuManager;

public class DashboardLockAwareMenuManager extends MenuManager implements Suppressible {

	public DashboardLockAwareMenuManager() {
		super();
	}

	public DashboardLockAwareMenuManager(final String text) {
		super(text);
	}

	public DashboardLockAwareMenuManager(final String text, final String id) {
		super(text, id);
	}

	@Override
	public boolean isAvailableForLockedDashboard() {
		return false;
	}

	@Override
	public void setHandled(final boolean handled) {
		// nothing to do
	}

	@Override
	public boolean isAvailableForLicense(LicenseInfo licenseInfo) {
		return true;
	}

}
