package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.agent;

import com.dynatrace.diagnostics.global.AgentInfo;
import com.dynatrace.diagnostics.global.AnalyzableAgentRecord;

/**
 * The single-record methods decide a match; the array and iterable forms are true if any element
 * matches.
 */
public interface AgentMatcherInterface {

	/**
	 * Returns <em>true</em> if the provided agent information matches the configuration of this object, returns <em>false</em> otherwise.
	 * @param agent the agent information to be matched against the configured filter patterns.
	 * @return <code>true</code> if <code>agent</code> matches, <code>false</code> otherwise.
	 */
	boolean matches(AnalyzableAgentRecord agent);

	/**
	 * Returns <em>true</em> if the provided agent information matches the configuration of this object, returns <em>false</em> otherwise.
	 * @param agentInfo the agent information to be matched against the configured filter patterns.
	 * @return <code>true</code> if <code>agentInfo</code> matches, <code>false</code> otherwise.
	 */
	boolean matches(AgentInfo agentInfo);

	boolean matches(AnalyzableAgentRecord[] agentRecordsArray);
	
	boolean matches(Iterable<? extends AnalyzableAgentRecord> analyzableAgentRecords);
	
}
