package com.dynatrace.diagnostics.sdk.security;

import com.dynatrace.diagnostics.sdk.LocalizedWebserviceExceptionInterface;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

/**
 * Is thrown when access to an Advanced Profiling system profile or agent is restricted by license.
 */
public class InteractiveLicenseException extends LicenseRestrictionException implements LocalizedWebserviceExceptionInterface {

	private static final long serialVersionUID = 1L;
	/**
	 * @param systemProfile name of the restricted system profile
	 */
	public InteractiveLicenseException(String systemProfile) {
		// Each message is built twice: the plain English text is the first argument, the localized
		// text from Messages the second.
		super(profileMessage(systemProfile, false), profileMessage(systemProfile, true));
	}

	/**
	 * @param systemProfile name of the restricted system profile
	 * @param target textual representation of the target of the action
	 */
	public InteractiveLicenseException(String systemProfile, String target) {
		super(combinedMessage(systemProfile, target, false), combinedMessage(systemProfile, target, true));
	}

	/**
	 * @param agentId id of the restricted agent, 0 if unknown
	 */
	public InteractiveLicenseException(int agentId) {
		super(agentMessage(agentId, false), agentMessage(agentId, true));
	}

	private static String combinedMessage(String systemProfile, String target, boolean advanced) {
		// The action text comes first, then the profile text, separated by one space.
		return actionMessage(target, advanced) + " " + profileMessage(systemProfile, advanced);
	}

	private static String profileMessage(String systemProfile, boolean advanced) {
		// A null profile name is shown as "<unknown>" rather than the text "null".
		String profile = systemProfile == null ? "<unknown>" : systemProfile;

		if (advanced) {
			return TextUtils.merge(Messages.InteractiveLicenseException_ERROR_MESSAGE_ADVANCED_PROFILING_SYSTEM_PROFILE_RESTRICTED_BY_LICENSE, profile);
		} else {
			// The doubled quotes are needed because TextUtils.merge uses MessageFormat-style
			// patterns where a single quote starts a quoted section; they render as one quote.
			return TextUtils.merge("Access to Advanced Profiling system profile ''{0}'' is restricted by license.", profile);
		}
	}

	private static String actionMessage(String target, boolean advanced) {
		String targetDisplay = target == null ? "<unknown>" : target;
		if (advanced) {
			return TextUtils.merge(Messages.InteractiveLicenseException_ERROR_MESSAGE_CANNOT_PERFORM_ACTION, targetDisplay);
		} else {
			return TextUtils.merge("Cannot perform action on {0}.", targetDisplay);
		}
	}

	private static String agentMessage(int agentId, boolean advanced) {
		// Agent id 0 means unknown and is shown as "<unknown>".
		String agent = agentId == 0 ? "<unknown>" : String.valueOf(agentId);

		if (advanced) {
			return TextUtils.merge(Messages.InteractiveLicenseException_ERROR_MESSAGE_ADVANCED_PROFILING_AGENT_RESTRICTED_BY_LICENSE, agent);
		} else {
			return TextUtils.merge("Access to Advanced Profiling agent ''{0}'' is restricted by license.", agent);
		}
	}

}
