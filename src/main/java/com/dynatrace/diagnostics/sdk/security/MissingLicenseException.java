package com.dynatrace.diagnostics.sdk.security;

/**
 * The inherited constructor passes no license permissions, so getLicenseDeniedPermissions returns
 * null here.
 */
public class MissingLicenseException extends PermissionDeniedException {

	private static final long serialVersionUID = 1L;

	/**
	 * Exception that's thrown whenever a missing license causes a permission denial
	 * @param user username
	 * @param userGroups user groups
	 * @param permissions permission list
	 */
	public MissingLicenseException(String user, String userGroups, Permission[] permissions) {
		super(user, userGroups, permissions);
	}

}
