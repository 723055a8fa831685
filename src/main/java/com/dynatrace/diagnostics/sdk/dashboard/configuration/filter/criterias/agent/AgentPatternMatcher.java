package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.agent;

import com.dynatrace.diagnostics.global.AgentInfo;
import com.dynatrace.diagnostics.global.AnalyzableAgentRecord;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.TextPattern;

/**
 * Matches an agent when its name fits one text pattern and its host fits another. Both patterns
 * must be non-null, and both must match.
 */
public final class AgentPatternMatcher extends AbstractAgentMatcher {

	private TextPattern namePattern;
	private TextPattern hostPattern;

	public AgentPatternMatcher(TextPattern namePattern, TextPattern hostPattern) {
		this.namePattern = namePattern;
		this.hostPattern = hostPattern;
	}

	/* (non-Javadoc)
	 * @see com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.agent.AbstractAgentMatcher#matches(com.dynatrace.diagnostics.global.AnalyzableAgentRecord)
	 */
	@Override
	public boolean matches(AnalyzableAgentRecord agent) {
		if (agent == null) {
			return false;
		} else if (namePattern.matches(agent.getName()) && hostPattern.matches(agent.getHostName())) {
			return true;
		} else {
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.agent.AgentMatcherInterface#matches(com.dynatrace.diagnostics.global.AgentInfo)
	 */
	@Override
	public boolean matches(AgentInfo agentInfo) {
		if (agentInfo == null) {
			return false;
		} else if (namePattern.matches(agentInfo.getName()) && hostPattern.matches(agentInfo.getHost())) {
			return true;
		} else {
			return false;
		}
	}
}
