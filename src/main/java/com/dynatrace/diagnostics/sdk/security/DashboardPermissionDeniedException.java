/*
 * Exception raised when a user lacks a dashboard permission. Its plain and localized messages are
 * both built by buildMessage from the same arguments, and the permission and dashboard name stay
 * available through getters.
 */
package com.dynatrace.diagnostics.sdk.security;

import com.dynatrace.diagnostics.sdk.LocalizedWebserviceException;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

public class DashboardPermissionDeniedException extends LocalizedWebserviceException {
	private static final long serialVersionUID = 1L;

	private String dashboardPermission;
	private String dashboardName;

	public DashboardPermissionDeniedException(String user, String groups, String dashboardPermission, String dashboardName) {
		super(buildMessage(user, groups, dashboardPermission, dashboardName, false), buildMessage(user, groups, dashboardPermission,
				dashboardName, true));
		this.dashboardPermission = dashboardPermission;
		this.dashboardName = dashboardName;
	}

	private static String buildMessage(String user, String userGroups, String permission, String dashboardName, boolean isLocalized) {
		// A null or empty permission or a null user makes the constructor fail with
		// IllegalArgumentException while the super arguments are being evaluated; null or empty
		// groups are allowed.
		if ((permission == null) || (permission.length() < 1) || (user == null)) {
			throw new IllegalArgumentException();
		}

		String message = isLocalized ? TextUtils.merge(
				Messages.DashboardPermissionDeniedException_EXCEPTION_MESSAGE_PERMISSION_DENIED_DASHBOARDNAME_PERMISSION_USER,
				dashboardName, permission, user) : TextUtils.merge("Permission denied for Dashboard: ''{0}'': {1}, user ''{2}''",
				dashboardName, permission, user);

		// Non-empty groups replace the message with a longer variant that also names them, so
		// groups g append ", member of: g" to the plain text.
		if ((userGroups != null) && !userGroups.isEmpty()) {
			message = isLocalized ? TextUtils
					.merge(Messages.DashboardPermissionDeniedException_EXCEPTION_MESSAGE_PERMISSION_DENIED_DASHBOARDNAME_PERMISSION_USER_USERGROUP,
							dashboardName, permission, user, userGroups)
					: TextUtils.merge("Permission denied for Dashboard: ''{0}'': {1}, user ''{2}'', member of: {3}", dashboardName,
							permission, user, userGroups);
		}
		return message;
	}

	/**
	 * @return the dashboardPermission
	 */
	public String getDashboardPermission() {
		return dashboardPermission;
	}

	/**
	 * @return the dashboardName
	 */
	public String getDashboardName() {
		return dashboardName;
	}
}
