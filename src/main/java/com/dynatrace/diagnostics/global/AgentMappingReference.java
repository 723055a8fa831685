/*
 * A reference to an AgentInstanceConfig mapping, stored under the memento type id "agentmapping",
 * the same id the config itself reports. Restoring creates an empty AgentInstanceConfig as the
 * data object. deepCopy builds a new reference with the same key id around a copy of the read-only
 * data object.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.sdk.core.ReferenceObject;
import com.dynatrace.diagnostics.sdk.core.ReferenceObjectInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.ObjectCopyException;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * Reference to an {@link AgentInstanceConfig}.
 * 
 */
@SerializedBy({"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
		"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory"})
public class AgentMappingReference extends ReferenceObject<AgentInstanceConfig> {

	/**
	 * Constructor.
	 */
	public AgentMappingReference(){
		// The cast picks the String-key constructor, since a bare null would be ambiguous with the
		// AgentInstanceConfig overload.
		super(((String)null));
	}

	/**
	 * Constructor
	 * 
	 * @param keyId
	 */
	public AgentMappingReference(String keyId){
		super(keyId);
	}

	/**
	 * Constructor
	 * 
	 * @param dataObject
	 */
	public AgentMappingReference(final AgentInstanceConfig dataObject){
		super(dataObject);
	}

	/**
	 * Constructor
	 *
	 * @param keyId
	 * @param dataObject
	 */
	public AgentMappingReference(String keyId, AgentInstanceConfig dataObject){
		super(keyId, dataObject);
	}

	@Override
	protected AgentInstanceConfig createDataObjectInstance(final MementoInterface memento){
		return new AgentInstanceConfig();
	}

	@Override
	public String getMementoTypeId(){
		return "agentmapping";
	}

	@Override
	public AgentMappingReference deepCopy() throws ObjectCopyException {
		// AgentInstanceConfig.deepCopy returns shallowCopy, which builds a new config with its own
		// copies of the matching, capability, debug-flag, agent-option and sampling objects.
		return new AgentMappingReference(getKeyId(), getDataObjectReadOnly().deepCopy());
	}

	@Override
	public ReferenceObjectInterface.ReferenceObjectType getReferenceObjectType(){
		return ReferenceObjectInterface.ReferenceObjectType.agentMapping;
	}
	
	@Override
	public String getDisplayName() {
		return getKeyId();
	}
}
