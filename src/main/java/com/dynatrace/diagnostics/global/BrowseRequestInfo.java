/*
 * Carries a browse request's agent group identifiers and a flag to force all classes.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Arrays;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class BrowseRequestInfo
{
	private AgentGroupIdentifier[] agentGroupIds;
	private boolean forceAllClasses;

	public BrowseRequestInfo(boolean forceAllClasses, AgentGroupIdentifier ... agentGroupIds)
	{
		this.forceAllClasses = forceAllClasses;
		this.agentGroupIds = agentGroupIds;
	}

	public AgentGroupIdentifier[] getAgentGroupIds()
	{
		return agentGroupIds;
	}
	
	public boolean hasAgentGroups()
	{
		return agentGroupIds != null && agentGroupIds.length > 0;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		// Equality compares only the agent group arrays element by element and ignores
		// forceAllClasses.
		if(obj instanceof BrowseRequestInfo)
			return Arrays.deepEquals(agentGroupIds, ((BrowseRequestInfo)obj).getAgentGroupIds());
		return false;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		if (agentGroupIds == null)
		{
			return 0;
		}
		
		int hash = 0;
		
		for (AgentGroupIdentifier agId : agentGroupIds)
		{
			// Combines ids in array order: ids hashing to 1 and 2 give 31 * (31 * 0 + 1) + 2 = 33;
			// a null array hashes to 0.
			hash = 31 * hash + agId.getAgentGroupId().hashCode();
		}
		
		return hash;
	}

	public boolean isForceAllClasses()
	{
		return forceAllClasses;
	}

	@Override
	public String toString()
	{
		return Arrays.toString(agentGroupIds);
	}
}
