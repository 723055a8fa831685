/*
 * Low-severity variant of the permission warning for a denied subrequest. It keeps the parent's
 * exception handling and warning type, and changes only the user-permission message and the
 * severity. License denials and the no-exception case fall back to the parent's messages.
 */
package com.dynatrace.diagnostics.sdk.dashboard.dashletwarnings;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractSourceReference;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.security.PermissionDeniedException;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

import org.apache.commons.lang3.ArrayUtils;

public class WarningInsufficientSubrequestPermission extends	WarningInsufficientPermission {

	public WarningInsufficientSubrequestPermission(AbstractSourceReference sourceRef, SessionReference sessionRef, String portletId, final PermissionDeniedException e, boolean wasOpenedItself) {
		super(sourceRef, sessionRef, portletId, e, wasOpenedItself);
	}

	public WarningInsufficientSubrequestPermission(PortletConfig<?> portletConfig, boolean wasOpenedItself, final PermissionDeniedException e) {
		super(portletConfig, wasOpenedItself,e);
	}

	@Override
	public String getMessage() {
		// Only a user-permission denial (exception present, no license-denied permissions) gets
		// the subrequest text; otherwise the parent chooses between the generic and license
		// messages.
		if(deniedException != null && ArrayUtils.isEmpty(deniedException.getLicenseDeniedPermissions())){  // only show this message if it is a user permission failure and not  a license failure
			return TextUtils.merge(Messages.WarningInsufficientPermission_INSUFFICIENT_SUBREQUEST_PERMISSION_USER_TO_ANALYZE_PORTLET,getPortletName(),deniedException.getUser(), deniedException.getFormattedPermissions());
		}
		return super.getMessage();
	}

	@Override
	public Severity getSeverity() {
		// Reports low severity whichever message is shown.
		return Severity.low;
	}
}
