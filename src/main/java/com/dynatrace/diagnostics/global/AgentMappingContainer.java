/*
 * A list-backed container of AgentMappingReference entries, stored under the memento type id
 * "agentmappings". When restoring, each entry starts as an empty reference without reading the
 * memento, and clone keeps the base-class copy narrowed to this type.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.sdk.core.ListBasedReferenceObjectContainer;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * The container for all {@link AgentMappingReference} instances.
 * 
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class AgentMappingContainer extends ListBasedReferenceObjectContainer<AgentMappingReference> {

	@Override
	protected AgentMappingReference createReferenceObjectInstance(final MementoInterface memento) {
		return new AgentMappingReference();
	}

	@Override
	public String getMementoTypeId(){
		return "agentmappings";
	}

	@Override
	public AgentMappingContainer clone(){
		return (AgentMappingContainer) super.clone();
	}
}
