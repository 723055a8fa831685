/*
 * Keeps agent group references in a list-backed container saved under the memento type
 * "agentgroups", creating an empty reference for each restored child. Removing a group also
 * deletes, from that group's own agent mapping container, each mapping its reference iterator
 * yields.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.sdk.core.ListBasedReferenceObjectContainer;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;

import java.util.ArrayList;
import java.util.Iterator;

public class AgentGroupContainer extends ListBasedReferenceObjectContainer<AgentGroupReference> {

	@Override
	protected AgentGroupReference createReferenceObjectInstance(MementoInterface memento) {
		return new AgentGroupReference();
	}

	@Override
	public String getMementoTypeId() {
		return "agentgroups";
	}

	@Override
	public AgentGroupContainer clone() {
		return (AgentGroupContainer) super.clone();
	}
	
	/**
	 * Removes an agent group from the collection and its referenced mappings from the group's agent mappings.
	 * @param referenceToRemove the agent group to be removed
	 * @return the agent group
	 */
	@Override
	public AgentGroupReference remove(AgentGroupReference referenceToRemove) {
		AgentGroupReference agentGroupRef = super.remove(referenceToRemove);
		// A null result means the reference was not in this container, so no mappings are touched.
		if(agentGroupRef == null) {
			return null;
		}
		
		// A missing iterator or group config still returns the reference already removed from this
		// container.
		Iterator iter = agentGroupRef.referenceIterator();
		if(iter == null) {
			return agentGroupRef;
		}
		
		AgentGroupConfig ag = agentGroupRef.getDataObjectReadOnly();
		if(ag == null) {
			return agentGroupRef;
		}
		
		AgentMappingContainer container = ag.getAgentMappings();
		ArrayList mappingsToBeRemoved = new ArrayList<AgentMappingReference>(container.size());
		// All references are gathered first, then removed in a second pass.
		while(iter.hasNext()) {
			mappingsToBeRemoved.add(iter.next());
		}
		
		for(AgentMappingReference ref : (ArrayList<AgentMappingReference>) mappingsToBeRemoved) {
			container.remove(ref);
		}
		
		return agentGroupRef;	
	}
}
