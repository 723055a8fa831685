package com.dynatrace.diagnostics.sdk.security;

/**
 * Combines the user's own permissions with the license check. Both must hold for a true result.
 */
public interface PermissionChecker {
	
	/**
	 * Returns {@code true} if (1) the user of the current security context
	 * has all of the passed permissions AND (2) the associated license
	 * provides the passed permissions.
	 * @param permissions the permissions to check
	 * @return {@code true} if the current user has all of the passed permissions,
	 *          {@code false} otherwise
	 */
	public boolean hasPermission(Permission... permissions);
}
