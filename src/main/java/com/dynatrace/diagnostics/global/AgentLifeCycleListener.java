package com.dynatrace.diagnostics.global;

/**
 * This interface provides a set of methods to get notifications about life cycle events of an agent.
 * 
 */
public interface AgentLifeCycleListener {

	/**
	 * Notifies that an agent was added.
	 * 
	 * @param support the corresponding AgentSupportInterface instance
	 */
	public void notifyAgentAdded(AgentSupportInterface support);
	
	/**
	 * Notifies that an agent is removed.
	 * 
	 * @param support the corresponding AgentSupportInterface instance
	 */
	public void notifyAgentRemoved(AgentSupportInterface support);
}
