package com.dynatrace.diagnostics.global;

/**
 * Whether an agent must restart to pick up an update.
 */
public enum AgentRestartState {
	/**
	 * Declaration order gives each state's ordinal.
	 */
	AGENT_UP_TO_DATE, RESTART_BOOTSTRAP_AGENT, OUTDATED_NON_BOOTSTRAP_AGENT
}
