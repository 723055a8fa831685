/*
 * Dashlet warning for when the client lacks the memory to load a portlet's data; the message names
 * the portlet and the warning type is fixed. The three constructors differ only in the portlet
 * context they forward to AbstractDashletWarning; the class keeps no state of its own.
 */
package com.dynatrace.diagnostics.sdk.dashboard.dashletwarnings;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractSourceReference;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

public class WarningLowClientMemory extends AbstractDashletWarning {

	public WarningLowClientMemory(AbstractSourceReference sourceRef, SessionReference sessionRef, String portletId, PortletConfig<?> portletConfig, boolean wasOpenedItself) {
		super(sourceRef, sessionRef, portletId, portletConfig, wasOpenedItself);
	}

	public WarningLowClientMemory(AbstractSourceReference sourceRef, SessionReference sessionRef, String portletId, boolean wasOpenedItself) {
		super(sourceRef, sessionRef, portletId, wasOpenedItself);
	}

	public WarningLowClientMemory(PortletConfig<?> portletConfig, boolean wasOpenedItself) {
		super(portletConfig, wasOpenedItself);
	}

	@Override
	public String getMessage() {
		// The base class resolves the portlet name from the context supplied at construction.
		return TextUtils.merge(Messages.LOW_CLIENT_MEMORY_CANNOT_LOAD_PORTLET_DATA_ERROR_MESSAGE,getPortletName());
	}

	@Override
	public WarningType getWarningType() {
		return WarningType.low_client_memory;
	}
}
