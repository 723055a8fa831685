/*
 * Gives access to agent records, either the default one or one by id, and to transformation infos.
 */
package com.dynatrace.diagnostics.global;

import java.util.Collection;

public interface AgentSupportInterface {

	public AgentRecord getAgentRecord();

	public AgentRecord getAgentRecord(int agentId);
	
	public Collection<TransformationInfo> getTransformationInfos();
	
}
