/*
 * Topology source that exposes a collection of agent group names.
 */
package com.dynatrace.diagnostics.pdk;

import java.util.Collection;

public interface AgentGroupSource extends Source {

	Collection<String> getAgentGroupNames();
}
