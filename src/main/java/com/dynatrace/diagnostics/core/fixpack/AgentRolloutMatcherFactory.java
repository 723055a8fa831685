package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.bootstrap.AgentRolloutCfg;
import com.dynatrace.diagnostics.bootstrap.GlobalRolloutSetting;
import com.dynatrace.diagnostics.util.modern.Version;

import javax.annotation.Nullable;

/**
 * Factory class for instantiating {@link AgentRolloutMatcher}s
 */
public class AgentRolloutMatcherFactory {

	/**
	 * Creates the appropriate matcher depending on the input arguments.
	 * If the {@code agentRolloutCfg} is {@code null}, a {@link NoUpdateActiveAgentMatcher} is returned
	 * 
	 * @param fixpackVersion the fixpack version
	 * @param globalSetting the global setting
	 * @param agentRolloutCfg the agent rollout configuration
	 * @return  the appropriate matcher
	 */
	public AgentRolloutMatcher createAgentRolloutMatcher(Version fixpackVersion, GlobalRolloutSetting globalSetting,
			@Nullable AgentRolloutCfg agentRolloutCfg) {

		// Without a rollout configuration there is nothing to drive a controlled rollout, so a
		// matcher that does not update active agents is used.
		if (agentRolloutCfg == null) {
			return new NoUpdateActiveAgentMatcher(fixpackVersion, globalSetting);
		}

		// Argument order differs from this method's own parameters: the configuration comes before
		// the global setting.
		return new UpdateAwareAgentMatcher(fixpackVersion, agentRolloutCfg, globalSetting);
	}
}
