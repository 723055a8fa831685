package com.dynatrace.diagnostics.sdk;

/**
 * The server's licence result as the client sees it: which dashlet types and dashboards the licence covers.
 */
public interface LicenseInfo {

	/**
	 * True if the licence covers dashlets of this type.
	 */
	boolean isPortletTypeSupported(String portletType);

	/**
	 * True if the licence covers the named dashboard.
	 */
	boolean isDasbhoardSupported(String dashboardName);
}
