package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.agent;

import com.dynatrace.diagnostics.global.AnalyzableAgentRecord;

/**
 * Base for agent matchers. It turns the single-agent matches check that subclasses supply into
 * any-match checks over an array or an iterable.
 */
public abstract class AbstractAgentMatcher implements AgentMatcherInterface {

	/* (non-Javadoc)
	 * @see com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.agent.AgentMatcherInterface#matches(com.dynatrace.diagnostics.global.AnalyzableAgentRecord[])
	 */
	@Override
	public boolean matches(AnalyzableAgentRecord[] agentRecordsArray) {
		// Returns true at the first matching record; an empty array gives false, and a null array
		// throws NullPointerException.
		for (AnalyzableAgentRecord agentRecord : agentRecordsArray) {
			if (matches(agentRecord)) {
				return true;
			}
		}
		
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.agent.AgentMatcherInterface#matches(java.lang.Iterable)
	 */
	@Override
	public boolean matches(Iterable<? extends AnalyzableAgentRecord> analyzableAgentRecords) {
		// Same early-exit any-match rule as the array overload; an empty iterable gives false.
		for (AnalyzableAgentRecord agentRecord : analyzableAgentRecords) {
			if (matches(agentRecord)) {
				return true;
			}
		}
		
		return false;
	}
	
	@Override
	public abstract boolean matches(AnalyzableAgentRecord agent);
}
