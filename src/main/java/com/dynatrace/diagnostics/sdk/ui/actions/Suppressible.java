package com.dynatrace.diagnostics.sdk.ui.actions;

import com.dynatrace.diagnostics.sdk.LicenseInfo;

/**
 * Lets an action be hidden according to the license, or when the dashboard is locked, and lets it
 * be marked as handled so it is not performed.
 */
public interface Suppressible {
	
	/**
	 * Check if action is available for current license
	 *
	 * @param licenseInfo the current license
	 * @return <code> true </code> if action is available; <code> false </code> otherwise
	 */
	public abstract boolean isAvailableForLicense(LicenseInfo licenseInfo);

	/**
	 * Check if action is available for locked dashboard
	 *
	 * @return <code> true </code> if action is available; <code> false </code> otherwise
	 */
	public abstract boolean isAvailableForLockedDashboard();
	
	/**
	 * @param handled <code>true</code> if action is not to be performed; <code>false</code> otherwise 
	 */
	public void setHandled(boolean handled);
}
