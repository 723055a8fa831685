/*
 * Dashlet warning for a permission denied while analysing a portlet, optionally carrying the
 * PermissionDeniedException that caused it. getMessage picks one of three texts based on that
 * exception, and equals adds the exception to the base-class comparison.
 * WarningInsufficientSubrequestPermission extends this class and reads the exception field
 * directly.
 */
package com.dynatrace.diagnostics.sdk.dashboard.dashletwarnings;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractSourceReference;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.security.PermissionDeniedException;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

import org.apache.commons.lang3.ArrayUtils;

public class WarningInsufficientPermission extends AbstractDashletWarning {

	/**
	 * May be null, which selects the generic message; it is package-visible so the subclass can
	 * inspect it.
	 */
	final PermissionDeniedException deniedException;

	public WarningInsufficientPermission(AbstractSourceReference sourceRef, SessionReference sessionRef, String portletId, PortletConfig<?> portletConfig, boolean wasOpenedItself, PermissionDeniedException e) {
		super(sourceRef, sessionRef, portletId, portletConfig, wasOpenedItself);
		this.deniedException = e;
	}

	/**
	 * The exception comes before the flag here, unlike in the first constructor.
	 */
	public WarningInsufficientPermission(AbstractSourceReference sourceRef, SessionReference sessionRef, String portletId, final PermissionDeniedException e, boolean wasOpenedItself) {
		super(sourceRef, sessionRef, portletId, wasOpenedItself);
		this.deniedException = e;
	}

	public WarningInsufficientPermission(PortletConfig<?> portletConfig, boolean wasOpenedItself, final PermissionDeniedException e) {
		super(portletConfig, wasOpenedItself);
		this.deniedException = e;
	}

	@Override
	public String getMessage() {
		if(deniedException == null){ // no extra exception attached show generic message
			return TextUtils.merge(Messages.WarningInsufficientPermission_INSUFFICIENT_PERMISSION_TO_ANALYZE_PORTLET,getPortletName());
		}else if(!ArrayUtils.isEmpty(deniedException.getLicenseDeniedPermissions())){  // license permissions
			return TextUtils.merge(Messages.WarningInsufficientPermission_INSUFFICIENT_LICENSE_PERMISSIONS,getPortletName(), deniedException.getFormattedLicensePermissions());
		}else{  // user permissions
			// Reached when the exception has a null or empty license-denied array, so the message
			// names the user and the missing permissions.
			return TextUtils.merge(Messages.WarningInsufficientPermission_INSUFFICIENT_PERMISSION_USER_TO_ANALYZE_PORTLET,getPortletName(),deniedException.getUser(),deniedException.getFormattedPermissions());
		}
	}

	@Override
	public WarningType getWarningType() {
		return WarningType.insufficient_permissions;
	}

	@Override
	public boolean equals(final Object obj) {
		// After base equality holds, both exceptions must be null or equal by
		// PermissionDeniedException.equals.
		if (!super.equals(obj))
			return false;
		// Subclass instances such as the subrequest warning also pass this check.
		if (obj instanceof WarningInsufficientPermission) {
			final WarningInsufficientPermission other = (WarningInsufficientPermission) obj;
			if (deniedException == null) {
				if (other.deniedException != null)
					return false;
			} else if (!deniedException.equals(other.deniedException))
				return false;
			return true;
		}
		return false;

	}

}
