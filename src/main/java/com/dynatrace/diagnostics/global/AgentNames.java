package com.dynatrace.diagnostics.global;

import javax.annotation.Nonnull;

public class AgentNames {

	/**
	 * This is a regex for a literal '[', because String.split takes a regular expression.
	 */
	public static final String RUNTIME_PART = "\\[";

	/**
	 * Returns the agent name without the runtime information, which is
	 * contained in brackets at the end of the agent name. If there is no
	 * such part, the agent name is returned in its initial form.
	 * 
	 * @param agentName Agent name with runtime information
	 * @return Agent name without runtime information
	 */
	public static String getUserDefinedAgentName(@Nonnull String agentName) {
		// "MyAgent[host]" gives "MyAgent". Input with no '[' comes back unchanged, and input
		// starting with '[' gives "".
		String[] data = agentName.split(RUNTIME_PART);
		return data[0];
	}

}
