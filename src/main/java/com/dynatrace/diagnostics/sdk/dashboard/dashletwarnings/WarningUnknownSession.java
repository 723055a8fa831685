/*
 * Builds the warning text shown when a dashlet's configured session or system profile cannot be
 * found, serving either the compare source or the main source depending on the compareSource flag
 * handed to the superclass. getMessage reads the session reference from the portlet config on
 * every call. It picks a stored-session or system-profile message by the reference's runtime type
 * and merges in the alias where the message takes one. getWarningType always reports
 * session_not_found.
 */
package com.dynatrace.diagnostics.sdk.dashboard.dashletwarnings;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractSourceReference;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.dashboard.ZeroUtils;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.sdk.sessions.StoredSessionReference;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

public class WarningUnknownSession extends AbstractDashletWarning {

	/**
	 * Constructor for Compare Profile
	 * 
	 * @param compareSourceReference
	 * @param compareSessionReference
	 * @param specialSourceAlias
	 * @param config
	 * @param compareSource
	 */
	public WarningUnknownSession(AbstractSourceReference compareSourceReference,
			SessionReference compareSessionReference, String specialSourceAlias, PortletConfig<?> config,
			boolean compareSource) {
		// All five values pass through unchanged; the compareSource flag chosen here is what
		// getMessage later reads through isCompareSource.
		super(compareSourceReference, compareSessionReference, specialSourceAlias, config, compareSource);
	}

	public WarningUnknownSession(PortletConfig<?> portletConfig, boolean compareSource) {
		super(portletConfig, compareSource);
	}

	@Override
	public String getMessage() {
		// The compare branch reads getCompareSessionReference rather than getSessionReference, so
		// the warning names the source it was created for.
		if (this.isCompareSource()) {
			SessionReference compareSession = getPortletConfig().getCompareSessionReference();
			// A stored session gets a message with no alias argument; any other reference type is
			// treated as a system profile and its alias is merged in.
			if (compareSession instanceof StoredSessionReference) {
				return TextUtils.merge(Messages.CANNOT_FIND_SESSION_CONFIGURED_AS_COMPARE_SOURCE);
			} else {
				return TextUtils.merge(Messages.CANNOT_FIND_SYSTEM_PROFILE_CONFIGURED_AS_COMPARE_SOURCE,
						compareSession.getAlias());
			}
		} else {
			// Stored session configured?
			SessionReference sessionRef = getPortletConfig().getSessionReference();
			if (sessionRef instanceof StoredSessionReference)
				return TextUtils.merge(Messages.CANNOT_FIND_SESSION);

			// Extract session alias
			String sessionAlias = null;
			// With no session configured the alias stays null and is still passed to merge below.
			if (sessionRef != null)
				sessionAlias = sessionRef.getAlias();

			// return warning text
			if (ZeroUtils.isZeroDashboardActive()) {
				return TextUtils.merge(Messages.WarningUnknownSession_WARNING_UNABLE_TO_FIND_SYSTEM_PROFILE,
						sessionAlias);
			} else {
				return TextUtils.merge(Messages.CANNOT_FIND_SYSTEM_PROFILE, sessionAlias);
			}
		}
	}

	@Override
	public WarningType getWarningType() {
		return WarningType.session_not_found;
	}

}
