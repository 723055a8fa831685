/*
 * Default Suppressible that reports itself available in every case and ignores setHandled calls.
 */
package com.dynatrace.diagnostics.sdk.ui.actions;

import com.dynatrace.diagnostics.sdk.LicenseInfo;

public class SuppressibleAdapter implements Suppressible {

	public boolean isAvailableForLockedDashboard() {
		return true;
	}

	public boolean isAvailableForLicense(LicenseInfo licenseInfo) {
		return true;
	}
	
	public void setHandled(boolean handled) {
	}

}
