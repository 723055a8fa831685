package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.bootstrap.SubRolloutCfg;
import com.dynatrace.diagnostics.core.fixpack.AbstractSubRolloutCfg.AgentGroupMode;

public class SelectiveMatcherFactory {

	static SelectiveAgentMatcher createMatcher(SubRolloutCfg rolloutCfg) {
		// Only these two subtypes are supported; any other subtype fails fast rather than matching
		// nothing.
		if (rolloutCfg instanceof AgentNameAndHostSpecificRolloutCfg) {
			return new AgentNameAndHostSpecificRolloutMatcher((AgentNameAndHostSpecificRolloutCfg) rolloutCfg);
		} else if (rolloutCfg instanceof SystemProfileSpecificRolloutCfg) {
			return new SystemProfileSpecificRolloutMatcher((SystemProfileSpecificRolloutCfg) rolloutCfg);
		} else {
			throw new IllegalStateException(String.format("The '%s' subtype '%s' is not supported",
					SubRolloutCfg.class.getSimpleName(), rolloutCfg.getClass().getName()));
		}
	}

	/**
	 * Matches one or multiple instances of machines that run agents that are treated as a single agent.
	 * 
	 * An instance of this class will match any agent running on a host which name matches the {@link AgentNameAndHostSpecificRolloutCfg#getHostName()} returned by the corresponding
	 * {@link AgentNameAndHostSpecificRolloutCfg} instance. Depending on the {@link AgentNameAndHostSpecificRolloutCfg#getMode() agent group mode} either every agent on that host or only the
	 * listed agent names match
	 */
	private static class AgentNameAndHostSpecificRolloutMatcher implements SelectiveAgentMatcher {

		private final AgentNameAndHostSpecificRolloutCfg rolloutCfg;

		AgentNameAndHostSpecificRolloutMatcher(AgentNameAndHostSpecificRolloutCfg rolloutCfg) {
			this.rolloutCfg = rolloutCfg;
		}

		@Override
		public boolean isMatchingAgent(ExtendedAgentMatchDesc agentDesc) {

			// The host must match exactly, case sensitive, before agent names are checked.
			if (!agentDesc.getAgentHost().equals(rolloutCfg.getHostName())) {
				return false;
			}

			if (rolloutCfg.getMode() == AgentGroupMode.ALL) {
				return true;
			} else {
				// In a mode other than ALL, an empty entity list matches no agent.
				for (String agentName : rolloutCfg.getEntities()) {
					if (agentDesc.getAgentName().equals(agentName)) {
						return true;
					}
				}
			}
			return false;
		}
	}

	/**
	 * Matches a set of agents that belong to the same {@link SystemProfileSpecificRolloutCfg#getName() system profile name} and {@link SystemProfileSpecificRolloutCfg#getAgentGroups() agent group}
	 * name
	 */
	private static class SystemProfileSpecificRolloutMatcher implements SelectiveAgentMatcher {
		private final SystemProfileSpecificRolloutCfg rolloutCfg;

		SystemProfileSpecificRolloutMatcher(SystemProfileSpecificRolloutCfg rolloutCfg) {
			this.rolloutCfg = rolloutCfg;
		}

		@Override
		public boolean isMatchingAgent(ExtendedAgentMatchDesc agentDesc) {
			// Called on the config name, so a null system profile from the agent simply does not
			// match.
			if (!rolloutCfg.getName().equals(agentDesc.getSystemProfile())) {
				return false;
			}

			if (rolloutCfg.getMode() == AgentGroupMode.ALL) {
				return true;
			}

			// Agent groups are compared case sensitively; a null agent group never matches.
			for (String agentGroup : rolloutCfg.getAgentGroups()) {
				if (agentGroup.equals(agentDesc.getAgentGroup())) {
					return true;
				}
			}
			return false;
		}
	}
}
