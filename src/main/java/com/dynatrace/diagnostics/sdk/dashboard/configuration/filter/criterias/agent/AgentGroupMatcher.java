package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.agent;

import com.dynatrace.diagnostics.global.AgentInfo;
import com.dynatrace.diagnostics.global.AnalyzableAgentRecord;

import java.util.HashSet;

/**
 * Matches agents whose agent group key id is in a given set, for both agent records and agent
 * info.
 */
public final class AgentGroupMatcher extends AbstractAgentMatcher {
	
	/**
	 * Stored by reference as passed; later changes to that set change what matches.
	 */
	private final HashSet<String> agentGroupIds;
	
	public AgentGroupMatcher(HashSet<String> agentGroupIds) {
		this.agentGroupIds = agentGroupIds;
	}
	
	/* (non-Javadoc)
	 * @see com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.agent.AbstractAgentMatcher#matches(com.dynatrace.diagnostics.global.AnalyzableAgentRecord)
	 */
	@Override
	public boolean matches(AnalyzableAgentRecord agent) {
		// Agents without a group never match, even if the set contains null.
		if (agent.getAgentGroup() == null) {
			return false;
		}
		
		return agentGroupIds.contains(agent.getAgentGroup().getKeyId());
	}

	/* (non-Javadoc)
	 * @see com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.agent.AgentMatcherInterface#matches(com.dynatrace.diagnostics.global.AgentInfo)
	 */
	@Override
	public boolean matches(AgentInfo agentInfo) {
		String agentGroupId = agentInfo.getAgentGroupId();
		// A null group id gives false instead of asking the set about null.
		return (agentGroupId == null) ? false : agentGroupIds.contains(agentGroupId);
	}
}
