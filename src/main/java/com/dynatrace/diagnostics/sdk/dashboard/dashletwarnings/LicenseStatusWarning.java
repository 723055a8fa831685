/*
 * Dashlet warning saying a portlet could not be opened because its license has expired. Unlike
 * most sibling warnings, the caller supplies the warning type and getWarningType returns it
 * unchanged. Both constructors pass the portlet context to AbstractDashletWarning and store the
 * type.
 */
package com.dynatrace.diagnostics.sdk.dashboard.dashletwarnings;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractSourceReference;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

public class LicenseStatusWarning extends AbstractDashletWarning {
	/**
	 * Fixed at construction, so the same expired-license text can be reported under whatever
	 * warning type the caller picks.
	 */
	private final WarningType warningType;

	public LicenseStatusWarning(AbstractSourceReference sourceRef, SessionReference sessionRef, String portletId,
			PortletConfig<?> portletConfig, boolean wasOpenedItself, WarningType warningType) {
		super(sourceRef, sessionRef, portletId, portletConfig, wasOpenedItself);
		this.warningType = warningType;
	}

	public LicenseStatusWarning(PortletConfig<?> portletConfig, boolean wasOpenedItself,
			WarningType warningType) {
		super(portletConfig, wasOpenedItself);
		this.warningType = warningType;
	}

	@Override
	public String getMessage() {
		// No values are merged in, so the message does not name the portlet.
		return TextUtils.merge(Messages.LicenseStatusWarning_FAILED_TO_OPEN_PORTLET_LICENSE_EXPIRED_MESSAGE);
	}

	@Override
	public WarningType getWarningType() {
		return this.warningType;
	}
}
