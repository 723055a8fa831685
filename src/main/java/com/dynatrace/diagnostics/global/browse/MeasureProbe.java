/*
 * Base type for measure probes, holding the agent each probe is aimed at. Subclasses can read
 * agentInfo directly because the field is protected.
 */
package com.dynatrace.diagnostics.global.browse;

import com.dynatrace.diagnostics.global.AgentInfo;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public abstract class MeasureProbe {
	
	protected AgentInfo agentInfo;
	
	public AgentInfo getAgentInfo() {
		return agentInfo;
	}
	public void setAgentInfo(AgentInfo agentRecord) {
		this.agentInfo = agentRecord;
	}
}
