/*
 * Holds CmdbServiceReference objects as a list persisted under the type id "services", and creates
 * an empty reference for each entry being restored. Storage, iteration and cloning come from the
 * list-based base container.
 */
package com.dynatrace.diagnostics.sdk.cmdb;

import com.dynatrace.diagnostics.sdk.core.ListBasedReferenceObjectContainer;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Collection;

@SerializedBy("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
public class CmdbServiceReferenceContainer extends ListBasedReferenceObjectContainer<CmdbServiceReference> 
	implements Collection< CmdbServiceReference >
{
	@Override
	protected CmdbServiceReference createReferenceObjectInstance(MementoInterface memento)
	{
		// The memento is not consulted; each entry starts as an empty reference for the base class
		// to fill.
		return new CmdbServiceReference();
	}

	@Override
	public CmdbServiceReferenceContainer clone()
	{
		return (CmdbServiceReferenceContainer)super.clone();
	}

	@Override
	public String getMementoTypeId()
	{
		return "services";
	}

}
