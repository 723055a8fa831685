package com.dynatrace.diagnostics.global;

/**
 * Provides access to information of an agent.
 * 
 */
public interface AgentInfoInterface extends SourceInfoInterface {

	/**
	 * Returns the ID of the agent.
	 * 
	 * @return the ID of the agent. -1 in case the agent's ID is unknown
	 */
	public int getAgentId();

	/**
	 * Sets the the ID of the agent.
	 * 
	 * @param agentId
	 */
	public void setAgentId(int agentId);

	/**
	 * Returns the technology of the agent.
	 * 
	 * @return the technology of the agent
	 */
	public byte getAgentTechnology();

	/**
	 * Sets the technology of the agent.<br>
	 * can only be one of
	 * {@link AgentProperties#AGENT_TECHNOLOGY_AGENT}
	 * {@link AgentProperties#AGENT_TECHNOLOGY_DOTNET},
	 * {@link AgentProperties#AGENT_TECHNOLOGY_JVMPI},
	 * {@link AgentProperties#AGENT_TECHNOLOGY_JVMTI}
	 * 
	 * @param agentTechnology the technology
	 */
	public void setAgentTechnology(int agentTechnology);

	/**
	 * Returns the group ID of the agent.
	 * 
	 * @return the group ID of the agent
	 */
	public String getAgentGroupId();
	
	/**
	 * Sets the group ID of the agent.
	 * 
	 * @param agentGroupId the group ID of the agent
	 */
	public void setAgentGroupId(String agentGroupId);

	/**
	 * Returns the mapping ID of the agent.
	 * 
	 * @return the mapping ID of the agent
	 */
	public String getAgentMappingId();
	
	/**
	 * Sets the mapping ID of the agent.
	 * 
	 * @param agentMappingId the mapping ID of the agent
	 */
	public void setAgentMappingId(String agentMappingId);

	/**
	 * Returns the configuration ID of the agent.
	 * 
	 * @return the configuration ID of the agent
	 */
	public String getConfigurationId();
	
	/**
	 * Sets the configuration ID of the agent.
	 * 
	 * @param configurationId the configuration ID of the agent
	 */
	public void setConfigurationId(String configurationId);
}
