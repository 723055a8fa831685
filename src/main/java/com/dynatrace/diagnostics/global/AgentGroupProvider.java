package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.sdk.memento.MementoResolver;

/**
 * This interface provides a set of methods for accessing a {@link AgentGroupConfig} object.
 * 
 */
public interface AgentGroupProvider extends MementoResolver<AgentGroupReference> {

	/**
	 * Returns a {@link AgentGroupReference} instance based on the given keyId
	 * 
	 * @param keyId the keyId of the {@link AgentGroupConfig}
	 * @return a read-only {@link AgentGroupReference} instance
	 * 
	 */
	public AgentGroupReference getAgentGroup(String keyId);

	/**
	 * Returns a {@link AgentGroupReference} instance based on the given id.
	 * 
	 * @param id a valid AgentGroupReference id (i.e. not ALL_AGENT_GROUPS_ID)
	 * @return a read-only {@link AgentGroupReference} instance
	 * 
	 */
	public AgentGroupReference getAgentGroup(int id);

	/**
	 * Get the matching agent group for the given <code>agentName/hostName</code> (this includes lookup of matching agent mapping).<br>
	 * This method is performed as a read only operation without any modification of any memento.
	 * 
	 * @param agentName the agent name
	 * @param hostName the host name
	 * @return a clone of the appropriate {@link AgentGroupConfig} containing the appropriate {@link AgentInstanceConfig} as 
	 * 			the assumed composition for the provided agent name/host name 
	 *	
	 */
	public AgentGroupReference getMatchingAgentGroup(String agentName, String hostName);

}
