package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.util.modern.Version;

/**
 * Interface for matching an update rollout instance for an agent. An
 * implementation of this interface can decide on the base of the 'info' object
 * if it has a rollout update instance.
 */
public interface AgentRolloutMatcher {

	/**
	 * This version indicates that the agent will not be updated.
	 */
	public static final Version DO_NOT_UPDATE_VERSION = Version.parseVersion("0.0.0.0");

	/**
	 * Decides the target version and rollout state for the described agent.
	 */
	AgentRolloutInfo getAgentRolloutInfo(ExtendedAgentMatchDesc info);
}
