package com.dynatrace.diagnostics.core.fixpack;

/**
 * A matching function that decides whether an agent is controlled by an agent control configuration of an installation package in {@link AgentRolloutCfg}
 */
public interface SelectiveAgentMatcher {
	/**
	 * Must have no side effects, since matchers are rebuilt and queried per agent lookup.
	 */
	boolean isMatchingAgent(ExtendedAgentMatchDesc agentDesc);
}
