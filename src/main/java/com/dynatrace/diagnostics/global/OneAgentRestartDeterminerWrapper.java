/*
 * Decides an agent's restart state. Agents whose "agent.type.dtang" property reads as true are
 * judged here by comparing their version with the target version, and every other agent is passed
 * to the fallback determiner, which must not be null.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.core.fixpack.AgentRolloutMatcher;
import com.dynatrace.diagnostics.core.fixpack.AgentRollouts;
import com.dynatrace.diagnostics.util.modern.Version;

import java.util.Objects;

import org.apache.commons.lang3.BooleanUtils;

/**
 * This restart determiner decides the logic for dtang-agents 
 * in combination with a fallback agent restart determiner 
 */
class OneAgentRestartDeterminerWrapper extends AgentRestartDeterminer {

	private final AgentRestartDeterminer fallbackDeterminer;
	
	OneAgentRestartDeterminerWrapper(Version targetVersion,	AgentRolloutMatcher agentBlocker, AgentRestartDeterminer fallbackDeterminer) {
		super(targetVersion, agentBlocker);
		this.fallbackDeterminer = Objects.requireNonNull(fallbackDeterminer);
	}
	
	@Override
	public AgentRestartState getRestartState(AgentInfo agentInfo) {
		// delegate to fallback-determiner for all-non dtang agents
		if (isDtangAgent(agentInfo)) {
			return getDtangRestartState(agentInfo);
		} else {
			return fallbackDeterminer.getRestartState(agentInfo);
		}
	}
	
	private boolean isDtangAgent(AgentInfo agentInfo) {
		// BooleanUtils.toBoolean is true for strings such as "true", "on" or "yes" in any case and
		// false for null, so an agent without the property goes to the fallback.
		return BooleanUtils.toBoolean(agentInfo.getProperty("agent.type.dtang"));
	}
	
	private AgentRestartState getDtangRestartState(AgentInfo agentInfo) {
		
		// When assertions are disabled, an unknown version is reported as up to date instead of
		// triggering a restart.
		if (agentInfo.getAgentVersion() == null) {
			assert false : "version for agent " + agentInfo.getInstanceName() + " is unknown";
			return AgentRestartState.AGENT_UP_TO_DATE;
		}
		// dtang-agents are handled differently
		Version agentVersion = Version.parseVersion(agentInfo.getAgentVersion());

		// Versions are compared at Version.Level.minor. When they differ, a bootstrapped agent
		// gets RESTART_BOOTSTRAP_AGENT and any other agent gets OUTDATED_NON_BOOTSTRAP_AGENT.
		if (agentVersion.equals(targetVersion, Version.Level.minor)) {
			return AgentRestartState.AGENT_UP_TO_DATE;
		} else {
			return AgentRollouts.isBootstrappedAgent(agentInfo) ? AgentRestartState.RESTART_BOOTSTRAP_AGENT
					: AgentRestartState.OUTDATED_NON_BOOTSTRAP_AGENT;
		}
	}
}
