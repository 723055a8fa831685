/*
 * Looks up the agent resource bundle for a given version. NIL_AGENT_RESOURCE_PROVIDER is a
 * constant implementation that returns null for every version.
 */
package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.bootstrap.AgentResBundle;
import com.dynatrace.diagnostics.util.modern.Version;

public interface AgentResourceProvider {

    public AgentResBundle getAgentresForVersion(final Version version);

    public final static AgentResourceProvider NIL_AGENT_RESOURCE_PROVIDER = new AgentResourceProvider() {

        @Override
        public AgentResBundle getAgentresForVersion(Version version) {
            return null;
        }
    };

}
