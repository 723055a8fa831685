package com.dynatrace.diagnostics.global;

/**
 * Something an agent can be matched against by its instance name and host.
 */
public interface AgentMatcher {

	/**
	 * How well an agent matched, from weakest to strongest.
	 */
	enum MatchLevel {
		/**
		 * Declaration order is strength order, so compareTo between levels ranks matches.
		 */
		nomatch, instancename, instancenamehost
	}

	/**
	 * Compares both instance name and host against this matcher.
	 */
	MatchLevel match(String instanceName, String host);

	/**
	 * @throws IllegalArgumentException if {@code host} is {@code null}
	 */
	boolean matchesHost(String host);

	/**
	 * @throws IllegalArgumentException if {@code agentName} is {@code null}
	 */
	boolean matchesAgentName(String agentName);
}
