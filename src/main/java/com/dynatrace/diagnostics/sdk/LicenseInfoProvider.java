package com.dynatrace.diagnostics.sdk;

/**
 * Provides a LicenseInfo.
 */
public interface LicenseInfoProvider {
	/**
	 * Returns the licensing result this provider holds or computes.
	 */
	public LicenseInfo getLicenseResult();
}
