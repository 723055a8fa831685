/*
 * Dashlet warning for when the server lacks the memory to load a portlet; the message names the
 * portlet and the warning type is fixed. The three constructors differ only in the portlet context
 * they forward to AbstractDashletWarning; the class keeps no state of its own.
 */
package com.dynatrace.diagnostics.sdk.dashboard.dashletwarnings;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractSourceReference;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

public class WarningLowServerMemory extends AbstractDashletWarning {

	public WarningLowServerMemory(AbstractSourceReference sourceRef, SessionReference sessionRef, String portletId, PortletConfig<?> portletConfig, boolean wasOpenedItself) {
		super(sourceRef, sessionRef, portletId, portletConfig, wasOpenedItself);
	}

	public WarningLowServerMemory(AbstractSourceReference sourceRef, SessionReference sessionRef, String portletId, boolean wasOpenedItself) {
		super(sourceRef, sessionRef, portletId, wasOpenedItself);
	}

	public WarningLowServerMemory(PortletConfig<?> portletConfig, boolean wasOpenedItself) {
		super(portletConfig, wasOpenedItself);
	}

	@Override
	public String getMessage() {
		// The base class resolves the portlet name from the context supplied at construction.
		return TextUtils.merge(Messages.LOW_SERVER_MEMORY_CANNOT_LOAD_PORTLET_ERROR_MESSAGE,getPortletName());
	}

	@Override
	public WarningType getWarningType() {
		return WarningType.low_server_memory;
	}

}
