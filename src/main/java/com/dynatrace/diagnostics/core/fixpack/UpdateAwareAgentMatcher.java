/*
 * Decides, for one agent, which version an installed fixpack's rollout configuration gives it, in
 * two stages. First a rollout state is chosen. A complete rollout or a OneAgent gives COMPLETE. A
 * tech type outside the configured set gives FALLBACK. A bootstrap agent too old for controlled
 * rollout also gives FALLBACK. Otherwise the sub-rollouts decide between CONTROLLED and FALLBACK.
 * Then applyRolloutState maps the state to a version, and createRolloutInfo applies the global
 * automatic-update setting to every outcome.
 */
package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.bootstrap.AgentRolloutCfg;
import com.dynatrace.diagnostics.bootstrap.GlobalRolloutSetting;
import com.dynatrace.diagnostics.bootstrap.SubRolloutCfg;
import com.dynatrace.diagnostics.core.fixpack.AgentRolloutInfo.AgentRolloutState;
import com.dynatrace.diagnostics.global.TechnologyType;
import com.dynatrace.diagnostics.sdk.logging.DebugLogger;
import com.dynatrace.diagnostics.sdk.logging.ThrottlingLogger;
import com.dynatrace.diagnostics.util.modern.DynatraceProcess;
import com.dynatrace.diagnostics.util.modern.Version;

import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

/**
 * Matches agent host's based on existing {@link AgentRolloutInfo configurations} of a particular installed fixpack.
 * 
 * Once that configuration is changed, a new instance of this class must be created in order to get the correct agent information result
 */
class UpdateAwareAgentMatcher implements AgentRolloutMatcher {

	/**
	 * Gated by the selective-rollout debug flag, so the per-agent INFO and WARNING traces appear
	 * only while it is on.
	 */
	private static final DebugLogger logger = DebugLogger.useLoggerOfThisClass().logIfAnyDebugFlagIsActive(
			"com.dynatrace.diagnostics.debugSelectiveAgentRollout");
	/**
	 * Configured with 250 considered messages, a one-hour throttle interval and throttling up to
	 * WARNING. It carries the outdated-bootstrap warning, which can repeat for every agent
	 * request.
	 */
	private static final ThrottlingLogger throttlingLogger = ThrottlingLogger.useLoggerOfThisClass()
			.consideredMessages(250).throttleInterval(1, TimeUnit.HOURS).throttleUpToLevel(Level.WARNING).create();
	/**
	 * Indicates that any agent technology type is supported
	 */
	public static final byte ALL_TECH_TYPES_SUPPORTED = 0;
	
	private final Version targetVersion;
	private final AgentRolloutCfg rolloutCfg;
	private final GlobalRolloutSetting globalRollout;

	/**
	 * Creates a new instance of this class
	 * 
	 * @param version
	 *            An installed fixpack version, cannot be null
	 * @param rolloutCfg
	 *            The rollout configuration for the particular fixpack version, cannot be null
	 * @param globalRollout
	 *            The global agent rollout setting, cannot be null
	 */
	UpdateAwareAgentMatcher(Version version, AgentRolloutCfg rolloutCfg, GlobalRolloutSetting globalRollout) {
		this.targetVersion = Objects.requireNonNull(version, "targetVersion");
		this.rolloutCfg = Objects.requireNonNull(rolloutCfg, "rolloutCfg");
		this.globalRollout = Objects.requireNonNull(globalRollout, "globalRollout");
	}

	@Override
	public AgentRolloutInfo getAgentRolloutInfo(ExtendedAgentMatchDesc agentDesc) {
		// Fails fast here because the version checks further down pass this version to the
		// AgentRollouts helpers.
		Objects.requireNonNull(agentDesc.getVersion(), "The agent bootstrap version must not be null");

		// A OneAgent skips the tech type and sub-rollout checks and is treated as if the rollout
		// were complete.
		if (rolloutCfg.isRolloutComplete() || agentDesc.isOneAgent()) {
			return applyRolloutState(AgentRolloutState.COMPLETE, agentDesc);
		}
		byte supportedTechTypes = rolloutCfg.getTechTypes();
		// A value of 0 accepts every tech type. For any other value, an agent whose type
		// TechnologyType.isSet reports as not included goes straight to FALLBACK, before its
		// bootstrap version is checked.
		if(supportedTechTypes != ALL_TECH_TYPES_SUPPORTED && !TechnologyType.isSet(supportedTechTypes, agentDesc.getAgentTechType())) {
			logger.debugLogFormat(
				Level.WARNING,
				"Agent '%s' should not be selectively updated, because its tech type '%s' does not match - the supported techtypes are '%s'",
				agentDesc.getInstanceName(),
				TechnologyType.toString(agentDesc.getAgentTechType()),
				TechnologyType.toString(supportedTechTypes)
			);
			return applyRolloutState(AgentRolloutState.FALLBACK, agentDesc);
		}
		return applyRolloutState(determineState(rolloutCfg, agentDesc), agentDesc);
	}

	private AgentRolloutInfo applyRolloutState(AgentRolloutState rolloutState, ExtendedAgentMatchDesc agentDesc) {

		// Maps the state to a version: COMPLETE and CONTROLLED give the target version, FALLBACK
		// gives the configured fallback version. Every path then passes through createRolloutInfo,
		// so disabled automatic updates can still override the result.
		switch (rolloutState) {
		case COMPLETE:
			return createRolloutInfo(AgentRolloutState.COMPLETE, targetVersion, agentDesc);
		case CONTROLLED:
			logControlledMatch(agentDesc);
			// CONTROLLED goes through the automatic update check, so a matched agent gets the
			// target version only when updates are allowed.
			return createRolloutInfo(AgentRolloutState.CONTROLLED, targetVersion, agentDesc);
		case FALLBACK:
			logFallbackMatch(agentDesc);
			return createRolloutInfo(AgentRolloutState.FALLBACK, rolloutCfg.getFallbackVersion(), agentDesc);
		// getAgentRolloutInfo only passes COMPLETE, CONTROLLED or FALLBACK, so reaching this
		// branch means an unexpected state was added.
		default:
			throw new IllegalStateException(String.format("The rollout state '%s' is not supported", rolloutState));
		}
	}

	private void logControlledMatch(ExtendedAgentMatchDesc agentDesc) {
		logger.debugLogFormat(Level.INFO,
				"The bootstrap agent '%s' matches the agent rollout configuration of update '%s' and gets its agent resources",
				agentDesc.getInstanceName(), targetVersion);
	}

	private void logFallbackMatch(ExtendedAgentMatchDesc agentDesc) {
		logger.debugLogFormat(
				Level.INFO,
				"The bootstrap agent '%s' does not match the agent rollout configuration of update '%s', it gets the fallback agent resources instead",
				agentDesc.getInstanceName(), targetVersion);
	}

	private AgentRolloutInfo createRolloutInfo(AgentRolloutState state, Version version, ExtendedAgentMatchDesc agentDesc) {
		// When automatic updates are on or the agent is a OneAgent, the chosen version and state
		// are returned unchanged.
		if (globalRollout.isAutomaticAgentUpdateEnabled() || agentDesc.isOneAgent()) {
			return new AgentRolloutInfo(version, state);
		}
		// With updates disabled, a bootstrap agent able to keep its current agent gets
		// DO_NOT_UPDATE_AGENT. This replaces any version chosen above, including the fallback.
		if (AgentRollouts.isSupportingDisabledUpdates(agentDesc.getVersion())) {
			logger.debugLogFormat(
					Level.INFO,
					"Bootstrap agent '%s' will not get the most recent agent, because automatic agent updates are disabled",
					agentDesc.getInstanceName());
			return AgentRolloutInfo.DO_NOT_UPDATE_AGENT;
		}

		// The warning is skipped in a client process and throttled elsewhere.
		if (!DynatraceProcess.thisProcess().isClient()) {
			throttlingLogger.warning(String
					.format("The bootstrap agent '%s' should not be updated! However it uses an outdated bootstrap agent (%s) that does not support this feature. Please update the bootstrap agent.",
							agentDesc.getInstanceName(), agentDesc.getVersion()));
		}
		// The agent still receives the chosen version, but the state records that it could not
		// honour disabled updates.
		return new AgentRolloutInfo(version, AgentRolloutState.NO_UPDATE_BUT_OUTDATED_AGENT);
	}

	private AgentRolloutState determineState(AgentRolloutCfg fixpackConfig, ExtendedAgentMatchDesc agentDesc) {
		// Bootstrap agents below the controlled-rollout version never reach the sub-rollout check
		// and always get the fallback version.
		if (!AgentRollouts.isSupportingControlledRollout(agentDesc.getVersion())) {
			logger.debugLogFormat(
					Level.WARNING,
					"A %s agent running on '%s' has version '%s' and, thus, it cannot be selectively updated. This controlled rollout works only for bootstrap Agents with a version starting from 6.0",
					TechnologyType.toString(agentDesc.getAgentTechType()), agentDesc.getAgentHost(), agentDesc.getVersion());
			return AgentRolloutState.FALLBACK;
		}

		return matchSubRollouts(fixpackConfig, agentDesc);
	}

	private AgentRolloutState matchSubRollouts(AgentRolloutCfg fixpackConfig, ExtendedAgentMatchDesc agentDesc) {

		// Checks the sub-rollouts in order, and the first match wins. An empty list gives
		// FALLBACK. A new matcher is built for each entry on each call, and
		// SelectiveMatcherFactory throws IllegalStateException for a sub-rollout type it does not
		// know.
		for (SubRolloutCfg subRollout : fixpackConfig.getSubRolloutConfig()) {
			SelectiveAgentMatcher matcher = SelectiveMatcherFactory.createMatcher(subRollout);
			if (matcher.isMatchingAgent(agentDesc)) {
				return AgentRolloutState.CONTROLLED;
			}
		}
		return AgentRolloutState.FALLBACK;
	}
}
