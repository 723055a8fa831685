/*
 * Lets an item decide, from license information, whether it is available.
 */
package com.dynatrace.diagnostics.sdk.ui.actions;

import com.dynatrace.diagnostics.sdk.LicenseInfo;

public interface LicenseToggledItem {
	
	boolean isAvailableForLicense(LicenseInfo licenseInfo);
	
}
