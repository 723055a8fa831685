package com.dynatrace.diagnostics.sdk.security;

import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.util.interfaces.RequestResponseHandlerAdapter;

/**
 * Interface used for checking permission on a specific Profile;
 */
public interface SystemPermissionChecker extends PermissionChecker, RequestResponseHandlerAdapter {
	/**
	 * Returns {@code true} if (1) the user of the current security context
	 * has all of the passed permissions for the given system AND (2) the associated license
	 * provides the passed permissions.
	 * @param ref the reference needed for the given system
	 * @param permissions the permissions to check
	 * @return {@code true} if the current user has all of the passed permissions for the specific system,
	 *          {@code false} otherwise
	 */
	public boolean hasSystemPermission(SessionReference ref, Permission... permissions);

	/**
	 * Returns {@code true} if user has any system permission for this session.
	 * As we require read permission for session, this hasAnySystemPermission just checks if we have read permission
	 *
	 * @param system the reference pointing to the requested session
	 * @return {@code true} if the user has any permission, {@code false} otherwise
	 */
	public boolean hasAnySystemPermission(SessionReference system);

}
