/*
 * Answers whether a user holds the given permission on a named dashboard.
 */
package com.dynatrace.diagnostics.sdk.security;

public interface DashboardPermissionChecker {
	boolean hasDashboardPermission(String dashboard, String user, DashboardPermissionMapping.DashboardPermission permission);
}
