package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.agent;

import com.dynatrace.diagnostics.global.AgentInfo;
import com.dynatrace.diagnostics.global.AnalyzableAgentRecord;

/**
 * Matches agents whose numeric id appears in a given array, checking records and agent info the
 * same way.
 */
public final class AgentIdMatcher extends AbstractAgentMatcher {

	/**
	 * Duplicates are harmless, and an empty array matches nothing.
	 */
	private final int[] agentIds;
	
	public AgentIdMatcher(int[] agentIds) {
		this.agentIds = agentIds;
	}

	/* (non-Javadoc)
	 * @see com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.agent.AbstractAgentMatcher#matches(com.dynatrace.diagnostics.global.AnalyzableAgentRecord)
	 */
	@Override
	public boolean matches(AnalyzableAgentRecord agent) {
		if (agent == null) {
			return false;
		}
		
		// Linear scan that stops at the first hit. With agentIds {3, 7}, an agent with id 7
		// matches at i = 1; id 5 runs through both entries and returns false.
		for (int i = 0; i < agentIds.length; i++) {
			if (agent.getId() == agentIds[i]) {
				return true;
			}
		}
		
		return false;
	}

	/* (non-Javadoc)
	 * @see com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.agent.AgentMatcherInterface#matches(com.dynatrace.diagnostics.global.AgentInfo)
	 */
	@Override
	public boolean matches(AgentInfo agentInfo) {
		if (agentInfo == null) {
			return false;
		}
		
		// Same scan as above, using the id from the agent info.
		for (int i = 0; i < agentIds.length; i++) {
			if (agentInfo.getAgentId() == agentIds[i]) {
				return true;
			}
		}
		
		return false;
	}
}
