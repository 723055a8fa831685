package com.dynatrace.diagnostics.bootstrap;

/**
 * The rollout setting that applies to all fixpacks.
 */
public interface GlobalRolloutSetting {

	/**
	 * Applies to every fixpack, unlike each fixpack's own AgentRolloutCfg.
	 */
	boolean isAutomaticAgentUpdateEnabled();
}
