/*
 * Dashlet warning for a missing performance-warehouse connection; its message is a fixed text
 * without the portlet name. The constructors differ only in the portlet context and userPrompt
 * flag they pass to AbstractDashletWarning.
 */
package com.dynatrace.diagnostics.sdk.dashboard.dashletwarnings;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractSourceReference;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;

public class WarningNoRepositoryConnection extends AbstractDashletWarning {
	
	public WarningNoRepositoryConnection(AbstractSourceReference source, SessionReference sessionReference,
			String portletId, boolean userPrompt) {
		super(source, sessionReference, portletId, userPrompt);
	}

	public WarningNoRepositoryConnection(AbstractSourceReference source, SessionReference sessionReference,
			String portletId, PortletConfig<?> config, boolean userPrompt) {
		super(source, sessionReference, portletId, config, userPrompt);
	}

	public WarningNoRepositoryConnection(final PortletConfig<?> config, boolean userPrompt) {
		super(config, userPrompt);
	}

	@Override
	public String getMessage() {
		// Returned without merging, so no values are filled in here.
		return Messages.NO_PERFORMANCE_WAREHOUSE_CONNECTION;
	}

	@Override
	public WarningType getWarningType() {
		return WarningType.no_repository_connection;
	}

}
