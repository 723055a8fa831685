/*
 * Dashlet warning shown when analysing a portlet failed unexpectedly, with a fixed warning type
 * and a message naming the portlet. The three constructors differ only in which portlet context
 * (source, session, id, config) they hand to AbstractDashletWarning, and they pass the userPrompt
 * flag through unchanged.
 */
package com.dynatrace.diagnostics.sdk.dashboard.dashletwarnings;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractSourceReference;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

public class WarningAnalyzerException extends AbstractDashletWarning {

	public WarningAnalyzerException(AbstractSourceReference ref, SessionReference sessionRef, String portletId, PortletConfig<?> config, boolean userPrompt) {
		super(ref, sessionRef, portletId, config, userPrompt);
	}

	public WarningAnalyzerException(AbstractSourceReference ref, SessionReference sessionRef, String portletId, boolean userPrompt) {
		super(ref, sessionRef, portletId, userPrompt);
	}

	public WarningAnalyzerException(PortletConfig<?> config, boolean userPrompt) {
		super(config, userPrompt);
	}

	@Override
	public String getMessage() {
		// The base class resolves the portlet name from the context the chosen constructor
		// supplied.
		return TextUtils.merge(Messages.PROBLEM_ANALYZING_PORTLET_ERROR_MESSAGE, getPortletName());
	}

	@Override
	public WarningType getWarningType() {
		return WarningType.unexpected_analyzer_exception;
	}

}
