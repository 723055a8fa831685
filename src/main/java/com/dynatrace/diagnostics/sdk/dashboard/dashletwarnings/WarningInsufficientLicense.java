package com.dynatrace.diagnostics.sdk.dashboard.dashletwarnings;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractSourceReference;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

/**
 * Warning that the current license does not allow analyzing this dashlet; the type is always
 * insufficient_license.
 */
public class WarningInsufficientLicense extends AbstractDashletWarning {

	public WarningInsufficientLicense(AbstractSourceReference sourceRef, SessionReference sessionRef, String portletId, PortletConfig<?> portletConfig, boolean wasOpenedItself) {
		super(sourceRef, sessionRef, portletId, portletConfig, wasOpenedItself);
	}

	public WarningInsufficientLicense(AbstractSourceReference sourceRef, SessionReference sessionRef, String portletId, boolean wasOpenedItself) {
		super(sourceRef, sessionRef, portletId, wasOpenedItself);
	}

	public WarningInsufficientLicense(PortletConfig<?> portletConfig, boolean wasOpenedItself) {
		super(portletConfig, wasOpenedItself);
	}

	@Override
	public String getMessage() {
		// The portlet name fills the message placeholder so the user sees which dashlet is
		// affected.
		return TextUtils.merge(Messages.WarningInsufficientLicense_LICENSE_NOT_SUPPORT_ANALAYZING_PORTLET_MESSAGE,getPortletName());
	}

	@Override
	public WarningType getWarningType() {
		return WarningType.insufficient_license;
	}

}
