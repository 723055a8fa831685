/*
 * Decides the agent version to deliver when no update rollout is active. Automatic updates or a
 * OneAgent get the target version as COMPLETE. Otherwise a bootstrap agent that supports disabled
 * updates is told not to update. An older bootstrap agent still gets the target version, marked as
 * outdated.
 */
package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.bootstrap.GlobalRolloutSetting;
import com.dynatrace.diagnostics.core.fixpack.AgentRolloutInfo.AgentRolloutState;
import com.dynatrace.diagnostics.sdk.logging.DebugLogger;
import com.dynatrace.diagnostics.util.modern.Version;

import java.util.Objects;
import java.util.logging.Level;

class NoUpdateActiveAgentMatcher implements AgentRolloutMatcher {
	/**
	 * Writes only while the selective-rollout debug flag is active, so the messages below are
	 * silent by default.
	 */
	private static final DebugLogger logger = DebugLogger.useLoggerOfThisClass().logIfAnyDebugFlagIsActive(
			"com.dynatrace.diagnostics.debugSelectiveAgentRollout");

	private final Version targetVersion;
	private final GlobalRolloutSetting rolloutSetting;

	/**
	 * @param targetVersion
	 *            The version that will be deployed to all agents as soon as the rollout is complete
	 * @param rolloutSetting
	 *            The global setting defining whether automatic agent updates are enabled
	 */
	NoUpdateActiveAgentMatcher(Version targetVersion, GlobalRolloutSetting rolloutSetting) {
		// Rejects null at construction, so getAgentRolloutInfo never has to check its fields.
		this.targetVersion = Objects.requireNonNull(targetVersion, "targetVersion");
		this.rolloutSetting = Objects.requireNonNull(rolloutSetting, "rolloutSetting");
	}

	@Override
	public AgentRolloutInfo getAgentRolloutInfo(ExtendedAgentMatchDesc agentDesc) {
		// This check comes first, so a OneAgent always gets the target version, whatever the
		// global setting is.
		if (rolloutSetting.isAutomaticAgentUpdateEnabled() || agentDesc.isOneAgent()) {
			return new AgentRolloutInfo(targetVersion, AgentRolloutState.COMPLETE);
		}

		// Reached only when automatic updates are off. The agent's own bootstrap version decides
		// whether it can honour a do-not-update answer.
		if (AgentRollouts.isSupportingDisabledUpdates(agentDesc.getVersion())) {
			logger.debugLogFormat(
					Level.INFO,
					"The agent '%s@%s' should use the same version as it used last time, since automatic agent updates are disabled",
					agentDesc.getAgentName(), agentDesc.getAgentHost());
			return AgentRolloutInfo.DO_NOT_UPDATE_AGENT;
		}

		// Fallback for bootstrap versions too old to keep their current agent: they receive the
		// target version anyway, flagged NO_UPDATE_BUT_OUTDATED_AGENT.
		logger.debugLogFormat(
				Level.WARNING,
				"Automatic agent updates are disabled. However the bootstrap agent '%s@%s' gets the current native agent, because it is too old to support the feature. The feature requires at least version 6.3, but the bootstrap agent runs with version '%s'",
				agentDesc.getAgentName(), agentDesc.getAgentHost(), agentDesc.getVersion());
		return new AgentRolloutInfo(targetVersion, AgentRolloutState.NO_UPDATE_BUT_OUTDATED_AGENT);
	}

}
