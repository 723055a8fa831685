/*
 * Wraps a task schedule as a persistable reference for monitor plugin schedules, identified in
 * mementos by the type id "task". When it is restored from a memento, the stored "type" enum picks
 * which schedule class to instantiate. update copies another reference's schedule into a fresh
 * modifiable data object, commits it, and then takes over that reference's revision.
 */
package com.dynatrace.diagnostics.scheduling.api;

import com.dynatrace.diagnostics.core.plugin.MonitorPluginScheduleConfig;
import com.dynatrace.diagnostics.sdk.InternalStatus;
import com.dynatrace.diagnostics.sdk.PluginSchedule;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;

/**
 * Excluded from both named serialization factories.
 */
@ExcludeFromSerializer({"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory", "com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
public class MonitorTaskReference<P extends MonitorPluginScheduleConfig, R extends InternalStatus>
		extends TaskScheduleReference<P,R> {
	
	public MonitorTaskReference() {
		super();
	}

	// A null id becomes "DEFAULT" in the super constructor.
	public MonitorTaskReference(String systemProfileID) {
		super(systemProfileID);
	}

	public MonitorTaskReference(TaskSchedule<P, R> dataObject) {
		super(dataObject);
	}
	
	public MonitorTaskReference(String systemProfileID, TaskSchedule<P, R> dataObject) {
		super(systemProfileID, dataObject);
	}

	@Override
	public String getMementoTypeId() {
		return "task";
	}

	@Override
	protected boolean persistRevision() {
		return true;
	}

	@Override
	public String toString() {
		return "MontiorTask[" + getKeyId() + "]";
	}

	@Override
	protected TaskSchedule<P, R> createDataObjectInstance(MementoInterface memento) {
		// A memento without a type yields undefined, which makes createTaskSchedule return null.
		return (TaskSchedule<P, R>) createTaskSchedule(memento.getEnum("type", TaskScheduleInterface.ScheduleType.undefined));
	}

	public void update(MonitorTaskReference<P, R> newTaskSchedule) {
		TaskSchedule<P, R> newScheduledTask = getNewDataObjectForModification();
		newScheduledTask.updateSchedule((TaskSchedule<P, R>) newTaskSchedule.getDataObjectReadOnly());
		commitNewDataObjectUntyped(newScheduledTask);
		// The revision is taken from the source only after the commit, so this reference ends up
		// with the source's revision number.
		setRevision(newTaskSchedule.getRevision());
	}

	@Override
	protected TaskSchedule<?, ?> createTaskSchedule(TaskScheduleInterface.ScheduleType determinedType) {
		// Maps each schedule type to a new instance: generic gives a generic schedule, and the two
		// plugin types give a plugin schedule bound to the monitor or task executor name.
		// Undefined and any other value give null, and a null type throws NullPointerException
		// from the switch.
		switch(determinedType) {
			case generic : return new GenericTaskSchedule<>();
			case pluginmonitor: return new PluginSchedule("MonitorPluginExecutor");
			case plugintask : return new PluginSchedule("TaskPluginExecutor");
			case undefined:
			default: return null; //fail
		}
	}
	
}
