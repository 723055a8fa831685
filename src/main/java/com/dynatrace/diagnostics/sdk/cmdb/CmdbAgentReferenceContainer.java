/*
 * Keeps a list of CmdbAgentReference objects that is persisted under the type id "agents", and
 * creates an empty reference for each entry that is restored. It finds the reference that matches
 * a given AgentInfo by scanning the list in order.
 */
package com.dynatrace.diagnostics.sdk.cmdb;

import com.dynatrace.diagnostics.global.AgentInfo;
import com.dynatrace.diagnostics.sdk.core.ListBasedReferenceObjectContainer;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
public class CmdbAgentReferenceContainer extends ListBasedReferenceObjectContainer<CmdbAgentReference>
{

	@Override
	public String getMementoTypeId()
	{
		return "agents";
	}

	@Override
	protected CmdbAgentReference createReferenceObjectInstance(MementoInterface memento)
	{
		return new CmdbAgentReference();
	}

	@Override
	public CmdbAgentReferenceContainer clone()
	{
		return (CmdbAgentReferenceContainer)super.clone();
	}
	
	/**
	 * Returns the first matching reference in iteration order, or null when none matches, so a
	 * later duplicate is never returned.
	 */
	public CmdbAgentReference get(AgentInfo agentInfo) {
		for (CmdbAgentReference ref : this) {
			if (matches(ref, agentInfo)) {
				return ref;
			}
		}
		return null;
	}

	/**
	 * Example: an agent with profile "P" matches any reference whose agent has profile "P",
	 * whatever its name or host. An agent with no profile matches only a profile-less reference
	 * whose key id equals the agent's name and whose host equals the agent's host, ignoring case.
	 * Each reference is expected to hold a data object.
	 */
	private boolean matches(CmdbAgentReference ref, AgentInfo agentInfo) {

		//condition holds when:
		//name and host (ignoring case) match and neither ref nor agent has a profile
		//OR
		//agent's profile equals reference profile
		return (ref.getKeyId().equals(agentInfo.getName()) && ref.getDataObjectReadOnly().getHost().equalsIgnoreCase(agentInfo.getHost()) && ref.getDataObjectReadOnly().getSystemProfile() == null && (agentInfo.getSystemProfileName() == null)) ||
				agentInfo.getSystemProfileName() != null && agentInfo.getSystemProfileName().equals(ref.getDataObjectReadOnly().getSystemProfile());
	}
}
