package com.dynatrace.diagnostics.core.fixpack;

/**
 * An agent description that also names the system profile and agent group of the agent.
 */
public interface ExtendedAgentMatchDesc extends AgentMatchDesc {

	String getSystemProfile();

	String getAgentGroup();
}
