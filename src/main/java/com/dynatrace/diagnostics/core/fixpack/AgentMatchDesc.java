/*
 * Read-only description of an agent: its version, name, host, technology type, instance name and
 * OneAgent flag.
 */
package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.util.modern.Version;

public interface AgentMatchDesc {

    Version getVersion();

    String getAgentName();

    String getAgentHost();

    byte getAgentTechType();

    String getInstanceName();

    boolean isOneAgent();

}
