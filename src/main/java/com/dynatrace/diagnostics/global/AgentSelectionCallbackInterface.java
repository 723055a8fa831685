package com.dynatrace.diagnostics.global;

import java.util.Set;

/**
 * Receives the agent set that the provider hands over.
 */
public interface AgentSelectionCallbackInterface {

	/**
	 * Set the currently selected agent information.
	 * 
	 * @param agentInfoSet
	 *            A set of currently selected agent information.
	 */
	public void setAgentSelection(Set<AgentInfo> agentInfoSet);

}
