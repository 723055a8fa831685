package com.dynatrace.diagnostics.sdk.security;

import com.dynatrace.diagnostics.sdk.LocalizedWebserviceException;
import com.dynatrace.diagnostics.sdk.ui.utils.TextEnumerationHelper;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

/**
 * Exception that's thrown whenever permission to execute a command is denied.
 */
public class PermissionDeniedException extends LocalizedWebserviceException {

	private static final long serialVersionUID = 1L;

	private final String user;
	private final String userGroups;
	private final Permission[] permissions;
	/**
	 * Permissions blocked by the license rather than by the user's rights. Null when not given.
	 */
	private final Permission[] licensePermissions;

	/**
	 * Indicates that the REST services should explicitly handle the response.
	 */
	private boolean shouldHandleResponse = false;

	/**
	 * Exception that's thrown whenever permission to execute a command is denied.
	 * @param user formatted username with groups as provided by the session UserInfo implementation
	 * @param userGroups user groups
	 * @param permissions permissions the user is missing
	 */
	public PermissionDeniedException(String user, String userGroups, Permission... permissions) {
		// Passes no license permissions, so getFormattedLicensePermissions throws for instances
		// built here.
		this(user, userGroups, permissions, null);
	}

	public PermissionDeniedException(String user, String userGroups, Permission[] permissions,
		Permission[] deniedLicensePermissions) {
		// Both formatters throw IllegalArgumentException for a null user or for null or empty
		// permissions, so construction fails in those cases.
		super(formatPermissions(user, userGroups, permissions), formatPermissionsLocalized(user, userGroups, permissions));

		this.user = user;
		this.userGroups = userGroups;
		this.permissions = permissions;
		this.licensePermissions = deniedLicensePermissions;
	}

	/**
	 * Returns the user that tried to access a resource without sufficient permissions.
	 * @return the user that tried to access a resource without sufficient permissions
	 */
	public String getUser() {
		return this.user;
	}

	/**
	 * Returns the user groups of the user that tried to access a resource without sufficient permissions.
	 * @return the user groups of the user that tried to access a resource without sufficient permissions
	 */
	public String getGroups() {
		return this.userGroups;
	}

	/**
	 * Returns the missing permissions (formatted).
	 * @return the missing permissions (formatted).
	 */
	public String getFormattedPermissions() {
		return formatPermissionList(this.permissions);
	}

	/**
	 * Returns the denied license permissions (formatted).
	 * @return the denied license permissions (formatted).
	 */
	public String getFormattedLicensePermissions() {
		return formatPermissionList(this.licensePermissions);
	}

	/**
	 * Unlike formatMessage, puts the separator only between entries. For two permissions A and B
	 * the result is "A, B". Null or empty input throws.
	 */
	private String formatPermissionList(Permission[] permissions) {
		if ((permissions == null) || (permissions.length < 1)) {
			throw new IllegalArgumentException();
		}

		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < permissions.length; i++) {

			Permission permission = permissions[i];
			builder.append(permission.getDescription());

			if (i < (permissions.length - 1)) {
				builder.append(", "); //$NON-NLS-1$
			}
		}
		return builder.toString();
	}

	/**
	 * Returns the missing permissions.
	 * @return the missing permissions.
	 */
	public Permission[] getPermissions() {
		return this.permissions;
	}

	/**
	 * Returns whether multiple permissions are missing.
	 * @return true iff multiple permissions are missing
	 */
	public boolean multiplePermissionsMissing() {
		// Null permissions count as not multiple.
		return ((this.permissions != null) && (this.permissions.length > 1));
	}

	@Override
	public String toString() {
		// Uses the single-line, untranslated form.
		return formatPermissions(this.user, this.userGroups, this.permissions);
	}

	/**
	 * Formats the specified permissions.
	 * @param user the user to print out
	 * @param groups the user's groups
	 * @param permissions the permissions to print out
	 * @return the specified permissions formatted.
	 */
	public static String formatPermissions(String user, String groups, Permission... permissions) {
		return formatMessage(user, groups, ", ", permissions); //$NON-NLS-1$
	}

	/**
	 * Formats the permissions in the exception instance.
	 * @return the specified permissions formatted.
	 */
	public String formatPermissionsMultiLines() {
		return formatPermissionsMultiLines(this.user, this.userGroups, this.permissions);
	}

	/**
	 * Formats the specified permissions.
	 * @param user the user to print out
	 * @param groups the user's groups
	 * @param permissions the permissions to print out
	 * @return the specified permissions formatted.
	 */
	public static String formatPermissionsMultiLines(String user, String groups, Permission... permissions) {
		return formatMessage(user, groups, "\n", permissions); //$NON-NLS-1$
	}

	/**
	 * Formats the specified permissions in localized form.
	 * @param user the user to print out
	 * @param groups the user's groups
	 * @param permissions the permissions to print out
	 * @return the specified permissions formatted.
	 */
	public static String formatPermissionsLocalized(String user, String groups, Permission... permissions) {
		if ((permissions == null) || (permissions.length < 1) || (user == null)) {
			throw new IllegalArgumentException();
		}

		TextEnumerationHelper<Permission> helper = new TextEnumerationHelper<Permission>() {

			@Override
			public String getString(Permission obj) {
				return obj.getDescription();
			}
		};

		// enumerate the permissions in localized form
		String localizedEnumeration = TextUtils.enumerate(helper, permissions);

		// Picks the template without groups when groups are null or empty, so no empty group text
		// appears.
		if ((groups == null) || (groups.isEmpty())) {

			// no group information available
			return TextUtils.merge(
					Messages.PermissionDeniedException_MESSAGE_PERMISSION_DENIED,
					localizedEnumeration,
					user
				);
		}

		return TextUtils.merge(
				Messages.PermissionDeniedException_MESSAGE_PERMISSION_DENIED_WITH_USER_GROUP,
				localizedEnumeration,
				user,
				groups
			);
	}

	private static String formatMessage(String user, String groups, String separator, Permission... permissions) {
		if ((permissions == null) || (permissions.length < 1) || (user == null)) {
			throw new IllegalArgumentException();
		}

		StringBuilder builder = new StringBuilder("Permission denied: "); //$NON-NLS-1$
		// The separator follows every permission, including the last. For A and B with ", " the
		// result is "Permission denied: A, B, user 'u'".
		for (Permission permission: permissions) {
			builder.append(permission.getDescription());
			builder.append(separator);
		}
		builder.append("user '"); //$NON-NLS-1$
		builder.append(user);
		builder.append("'"); //$NON-NLS-1$

		// With groups "g" the single-line form ends in "user 'u', member of: g".
		if ((groups != null) && (!groups.isEmpty())) {
			builder.append(separator);
			builder.append("member of: "); //$NON-NLS-1$
			builder.append(groups);
		}

		return builder.toString();
	}

	/**
	 * @return missing license permissions
	 */
	public Permission[] getLicenseDeniedPermissions() {
		return licensePermissions;
	}

	/**
	 * Indicates that the REST services should explicitly handle the response.
	 *
	 * @return {@code true} iff REST services should explicitly handle the response
	 */
	public boolean isShouldHandleResponse() {
		return this.shouldHandleResponse;
	}

	/**
	 * Sets whether REST services should explicitly handle the response.
	 *
	 * @param shouldHandleResponse set create explicit response {@code true/false}
	 */
	public void setShouldHandleResponse(boolean shouldHandleResponse) {
		this.shouldHandleResponse = shouldHandleResponse;
	}
}
