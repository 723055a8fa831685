/*
 * A reference to an AgentGroupConfig, identified by a string key id. The ReferenceObject base
 * class does the common work, and this subclass fills in the group-specific parts: the memento
 * type id "agentgroup", an empty config to restore into, and the group's agent mappings as its
 * nested references. Both clone and deepCopy hand back the ALL_AGENT_GROUPS constant itself,
 * rather than a copy, when asked to copy it.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.sdk.core.Copyable;
import com.dynatrace.diagnostics.sdk.core.ReferenceObject;
import com.dynatrace.diagnostics.sdk.core.ReferenceObjectInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.ObjectCopyException;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Iterator;

/**
 * Reference to an {@link AgentGroupConfig}.
 * 
 */
@SerializedBy({"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
		"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory"})
public class AgentGroupReference extends ReferenceObject<AgentGroupConfig> {
	// Shared sentinel reference with the fixed key id "dtundefined" and no data object passed in.
	public static final AgentGroupReference UNDEFINED = new AgentGroupReference("dtundefined");

	/**
	 * Constructor
	 */
	public AgentGroupReference(){
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param keyId
	 */
	public AgentGroupReference(String keyId){
		super(keyId);
	}

	/**
	 * Constructor
	 * 
	 * @param keyId
	 * @param dataObject
	 */
	public AgentGroupReference(String keyId, AgentGroupConfig dataObject){
		super(keyId, dataObject);
	}

	/**
	 * Constructor
	 * 
	 * @param dataObject
	 */
	public AgentGroupReference(AgentGroupConfig dataObject){
		super(dataObject);
	}

	@Override
	protected AgentGroupConfig createDataObjectInstance(final MementoInterface memento){
		// The memento is not consulted; every call returns a new default AgentGroupConfig.
		return new AgentGroupConfig();
	}

	@Override
	public String getMementoTypeId(){
		return "agentgroup";
	}

	@Override
	public Copyable deepCopy() throws ObjectCopyException {
		// No deeper copy than clone, so the ALL_AGENT_GROUPS special case applies here too.
		return clone();
	}

	@Override
	public ReferenceObjectInterface.ReferenceObjectType getReferenceObjectType(){
		return ReferenceObjectInterface.ReferenceObjectType.agentGroup;
	}

	@Override
	public AgentGroupReference clone(){
		/**
		 * We don't want to copy the special instance.
		 */
		if(this.equals(ClientServerConstants.ALL_AGENT_GROUPS)){
			return ClientServerConstants.ALL_AGENT_GROUPS;
		}
		// Any reference not equal to ALL_AGENT_GROUPS goes through the base clone and is cast back
		// to this type.
		return (AgentGroupReference) super.clone();
	}
	
	@Override
	protected Iterator<AgentMappingReference> referenceIterator(AgentGroupConfig dataObject) {
		// The nested references are the group's agent mappings, iterated through its mapping
		// container.
		return dataObject.getAgentMappings().referenceIterator();
	}
	
	@Override
	public String getDisplayName() {
		return getKeyId();
	}
}
