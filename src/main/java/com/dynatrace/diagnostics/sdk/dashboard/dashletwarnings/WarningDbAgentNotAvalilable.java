/*
 * Builds a dashlet warning that a database agent is unavailable. Each of the three constructors
 * passes its context to the base class and stores the agent name; getMessage merges that name into
 * a localized text, and getWarningType reports a fixed type.
 */
package com.dynatrace.diagnostics.sdk.dashboard.dashletwarnings;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractSourceReference;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

public class WarningDbAgentNotAvalilable extends AbstractDashletWarning {

	private final String dbAgentName;

	public WarningDbAgentNotAvalilable(AbstractSourceReference sourceReference, SessionReference sessionReference, String ProfileName, boolean neverExpire, String dbAgentname) {

		super(sourceReference, sessionReference, ProfileName, neverExpire);

		this.dbAgentName = dbAgentname;
	}

	public WarningDbAgentNotAvalilable(AbstractSourceReference sourceReference, SessionReference sessionReference, String ProfileName, PortletConfig<?> config, boolean neverExpire, String dbAgentName) {

		super(sourceReference, sessionReference, ProfileName, config, neverExpire);

		this.dbAgentName = dbAgentName;
	}

	/**
	 * Takes only the config and the expiry flag, leaving source, session and profile out of the
	 * base class call.
	 */
	public WarningDbAgentNotAvalilable(PortletConfig<?> config, boolean neverExpire, String dbAgentname) {
		super(config, neverExpire);
		this.dbAgentName = dbAgentname;
	}

	@Override
	public String getMessage() {
		// The agent name from whichever constructor ran is merged into the localized message
		// template.
		return TextUtils.merge(Messages.WarningDbAgentNotAvalilable_DB_AGENT_NOT_AVAILABLE, dbAgentName);
	}

	@Override
	public WarningType getWarningType() {
		return WarningType.db_agent_not_avalilable;
	}

}
