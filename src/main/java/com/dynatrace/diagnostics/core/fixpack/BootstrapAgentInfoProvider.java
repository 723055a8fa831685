package com.dynatrace.diagnostics.core.fixpack;

/**
 * Provides meta information about a given {@link AgentMatchDesc}
 */
public interface BootstrapAgentInfoProvider {

	/**
	 * Returns meta information about a given {@link AgentMatchDesc}
	 * 
	 * @param desc
	 *            the agent for which meta information is needed
	 * @return the meta information
	 */
	ExtendedAgentMatchDesc getMetaInfoFor(AgentMatchDesc desc);
}
