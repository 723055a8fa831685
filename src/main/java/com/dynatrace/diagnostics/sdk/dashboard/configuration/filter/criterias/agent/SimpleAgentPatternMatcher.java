package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.agent;

import com.dynatrace.diagnostics.global.AgentInfo;
import com.dynatrace.diagnostics.global.AnalyzableAgentRecord;
import com.dynatrace.diagnostics.sdk.analytics.AgentReferenceInterface;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Matches agents by exact name and host pair. It indexes the given agent references in a map from
 * host to the set of names seen on that host, and each check is a map lookup followed by a set
 * lookup.
 */
public final class SimpleAgentPatternMatcher extends AbstractAgentMatcher {

	/**
	 * Filled only in the constructor; keys are host names, and values are the agent names
	 * registered for that host.
	 */
	private final HashMap<String, HashSet<String>> agentNamesByHost = new HashMap<String, HashSet<String>>();
	
	public SimpleAgentPatternMatcher(Collection<AgentReferenceInterface> agentReferences) {
		for (AgentReferenceInterface ari : agentReferences) {
			addAgentReference(ari.getName(), ari.getHost());
		}
	}

	/**
	 * Creates the set for a host on first use; repeated name and host pairs collapse into one
	 * entry.
	 */
	private void addAgentReference(String name, String host) {
		HashSet<String> agentReferences = agentNamesByHost.get(host);
		if (agentReferences == null) {
			agentReferences = new HashSet<String>();
			agentNamesByHost.put(host, agentReferences);
		}
		
		agentReferences.add(name);
	}
	
	/* (non-Javadoc)
	 * @see com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.agent.AbstractAgentMatcher#matches(com.dynatrace.diagnostics.global.AnalyzableAgentRecord)
	 */
	@Override
	public boolean matches(AnalyzableAgentRecord agent) {
		if (agent == null) {
			return false;
		}
		
		// Exact and case-sensitive lookup. Given references (a, h1) and (b, h1), the map is {h1:
		// {a, b}}: agent a on h1 matches, while agent a on h2 finds no set and returns false.
		HashSet<String> set = agentNamesByHost.get(agent.getHostName());
		return (set != null && set.contains(agent.getName()));
	}

	/* (non-Javadoc)
	 * @see com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.agent.AgentMatcherInterface#matches(com.dynatrace.diagnostics.global.AgentInfo)
	 */
	@Override
	public boolean matches(AgentInfo agentInfo) {
		if (agentInfo == null) {
			return false;
		}

		// Same host-then-name lookup, using the host and name from the agent info.
		HashSet<String> set = agentNamesByHost.get(agentInfo.getHost());
		return (set != null && set.contains(agentInfo.getName()));
	}
}
