/*
 * A list-based container of site references that can also be used as a Collection. It tells the
 * base class to make an empty CmdbSiteReference for each entry it restores, and saves under the
 * memento type id "sites".
 */
package com.dynatrace.diagnostics.sdk.cmdb;

import com.dynatrace.diagnostics.sdk.core.ListBasedReferenceObjectContainer;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Collection;

@SerializedBy({
"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory",
})
public class CmdbSiteReferenceContainer extends ListBasedReferenceObjectContainer<CmdbSiteReference> implements Collection<CmdbSiteReference> {

    /**
	 * Creates a copy of this container.
	 */
    @Override public CmdbSiteReferenceContainer clone() {
    	return (CmdbSiteReferenceContainer) super.clone();
    }
    
	/** {@inheritDoc} */
	@Override protected CmdbSiteReference createReferenceObjectInstance(MementoInterface data) {
		// The memento is not inspected; every entry starts as a blank reference that the base
		// class fills.
		return new CmdbSiteReference();
	}
	
	/** {@inheritDoc} */
	@Override
	public String getMementoTypeId() {
		return "sites";
	}
}
