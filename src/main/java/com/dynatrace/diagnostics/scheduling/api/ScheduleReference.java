/*
 * Names a TimeTable schedule by key id and is stored under the memento type id "schedule". Its
 * string form and display name are both that key id.
 */
package com.dynatrace.diagnostics.scheduling.api;

import com.dynatrace.diagnostics.sdk.core.ReferenceObject;
import com.dynatrace.diagnostics.sdk.core.ReferenceObjectInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy(value = {"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory" })
public class ScheduleReference extends ReferenceObject<TimeTable> {
	public ScheduleReference() {
		super();
	}
	public ScheduleReference(String keyId) {
		super(keyId);
	}
	public ScheduleReference(TimeTable dataObject) {
		super(dataObject);
	}
	public ScheduleReference(String keyId, TimeTable dataObject) {
		super(keyId, dataObject);
	}
	
	public String getMementoTypeId() {
		return "schedule";
	}
	// The memento is not read here; a new empty TimeTable is returned.
	protected TimeTable createDataObjectInstance(MementoInterface mem) {
		return new TimeTable();
	}
	public String toString() {
		return getKeyId();
	}
	
	// Returns the base clone cast to ScheduleReference, so callers need no cast.
	public ScheduleReference clone() {
		return (ScheduleReference)super.clone();
	}
	@Override
	public ReferenceObjectInterface.ReferenceObjectType getReferenceObjectType() {
		return ReferenceObjectInterface.ReferenceObjectType.schedule;
	}
	@Override
	public String getDisplayName() {
		return getKeyId();
	}
}
