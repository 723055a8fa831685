/*
 * A list-backed, memento-persisted collection of host references under type id "hosts". Its
 * factory method supplies a new empty CmdbHostReference regardless of the memento passed in. Its
 * clone narrows the base copy to this type.
 */
package com.dynatrace.diagnostics.sdk.cmdb;

import com.dynatrace.diagnostics.sdk.core.ListBasedReferenceObjectContainer;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Collection;

@SerializedBy({"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory"})
public class CmdbHostReferenceContainer
		extends ListBasedReferenceObjectContainer<CmdbHostReference>
		implements Collection<CmdbHostReference> {

	@Override
	protected CmdbHostReference createReferenceObjectInstance(MementoInterface memento) {
		return new CmdbHostReference();
	}

	@Override
	public CmdbHostReferenceContainer clone() {
		return (CmdbHostReferenceContainer)super.clone();
	}

	public String getMementoTypeId() {
		return "hosts";
	}

}
