package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.core.fixpack.AgentRolloutMatcher;
import com.dynatrace.diagnostics.util.modern.Version;

/**
 * Decides whether an agent must restart after an update to the target version.
 */
public abstract class AgentRestartDeterminer {

	/**
	 * The version the agent is checked against.
	 */
	protected final Version targetVersion;

	/**
	 * Consulted by subclasses when deciding the restart state.
	 */
	protected final AgentRolloutMatcher agentBlocker;

	protected AgentRestartDeterminer(Version targetVersion, AgentRolloutMatcher agentBlocker) {
		this.targetVersion = targetVersion;
		this.agentBlocker = agentBlocker;
	}

	/**
	 * Implementations decide per agent.
	 */
	public abstract AgentRestartState getRestartState(AgentInfo agentInfo);
}
