package com.dynatrace.diagnostics.sdk.security;

import com.dynatrace.diagnostics.sdk.sessions.SessionReference;

import java.util.List;

/**
 * Collects the permissions a management request will need: for the request itself, for each sub
 * request, and for each system identified by a session reference.
 */
public interface PermissionExpecter {
	/**
	 * Sets the permissions that are required  for the management request.
	 * <p>
	 * This may happen based on sub requests or if this is a request without rest parameters.
	 * @param requiredManagementPermission the required permission for the management requests
	 */
	public void setRequiredManagementPermissions(Permission... requiredManagementPermission);

	/**
	 * Returns what setRequiredManagementPermissions last set.
	 */
	public Permission[] getRequiredManagementPermissions();

	/**
	 * Returns the union of all sub request permissions and all collection item permissions.
	 * @return the union of all sub request permissions and all collection item permissions
	 */
	public List<SystemPermissionExpection> getRequiredSubRequestSystemPermissions();

	/**
	 * Adds a sub request permission that is required to be able to execute the sub request.
	 * This is different from a "normal" system request in the sense that even if the request is known from one profile and the user is in another, this will
	 * only return the permissions for the executed in profile.
	 * @param ref a valid reference, (the reference needs be always not <code>NULL</code>)
	 * @param permissions the permissions that are needed
	 */
	public void addRequiredSubRequestSystemPermissions(SessionReference ref, Permission... permissions);

	/**
	 * Returns the sub request permissions for requests that do not belong to a specific profile/system
	 * @return the sub request permissions for requests that do not belong to a specific profile/system
	 */
	public Permission[] getRequiredSubRequestPermissions();

	/**
	 * Sets the permissions that are required for each sub request.
	 * @param permissions the permissions that are required for each sub request.
	 */
	public void setRequiredSubRequestPermissions(Permission... permissions);

	/**
	 * Add permission requirements for system.
	 * @param ref the reference needed to identify a profile
	 * @param permissions the required permissions
	 */
	public void addRequiredSystemPermissions(SessionReference ref, Permission... permissions);

	/**
	 * Get all the {@link SystemPermissionExpection SystemPermissionExpections} that have been added with {@link #addRequiredSystemPermissions(SessionReference, Permission...)}
	 * @return a list of all added {@link SystemPermissionExpection SystemPermissionExpections}
	 */
	public List<SystemPermissionExpection> getRequiredSystemPermissions();

	/**
	 * Pairs a session reference with the permissions required for that system.
	 */
	public interface SystemPermissionExpection {
		public SessionReference getSessionReference();
		public Permission[] getPermissions();
	}
}
