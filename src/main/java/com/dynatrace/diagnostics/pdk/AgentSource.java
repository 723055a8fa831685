package com.dynatrace.diagnostics.pdk;

/**
 * The interface which specifies an agent topology element on which entities are being measured and triggered.
 */
public interface AgentSource extends Source {
	
	/**
	 * Returns the agent's name.
	 * @return the agent's name.
	 */
	String getName();
	
	/**
	 * Returns the host the agent resides on
	 * @return the host the agent resides on
	 */
	String getHost();
	
	/**
	 * Returns the name of the agent group which the agent is a member of or <code>null</code> if not member of any agent group.
	 * @return the agent group name or <code>null</code>
	 */
	String getGroup();
}
