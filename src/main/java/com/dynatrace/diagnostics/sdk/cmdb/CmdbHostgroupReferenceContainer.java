/*
 * A list-backed, memento-persisted collection of hostgroup references under type id "hostgroups".
 * Its factory method returns a new empty CmdbHostgroupReference without reading the memento, and
 * its clone narrows the base copy to this type.
 */
package com.dynatrace.diagnostics.sdk.cmdb;

import com.dynatrace.diagnostics.sdk.core.ListBasedReferenceObjectContainer;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Collection;

@SerializedBy({"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory"})
public class CmdbHostgroupReferenceContainer
		extends ListBasedReferenceObjectContainer<CmdbHostgroupReference>
		implements Collection<CmdbHostgroupReference>{

		@Override
		protected CmdbHostgroupReference createReferenceObjectInstance(MementoInterface memento) {
			return new CmdbHostgroupReference();
		}

		@Override
		public CmdbHostgroupReferenceContainer clone() {
			return (CmdbHostgroupReferenceContainer)super.clone();
		}

		public String getMementoTypeId() {
			return "hostgroups";
		}
}
