/*
 * Keeps the task and monitor schedule references and turns them into mementos and back. When a
 * memento is read back, the subtype is picked from its "type" attribute. The isMonitorXMLModus
 * flag decides both the memento type id and which schedules isAllowedToSave lets through, so one
 * container can write either plugin monitors or all other tasks. For schedules run by
 * "MonitorPluginExecutor", their monitor measures are taken from the measure subscription in the
 * cache and written as a nested "measures" element. On restore they are added back to that
 * subscription. Further methods find references by key and system profile, query by schedule key,
 * bump revisions on schedule edits and rename system profiles.
 */
package com.dynatrace.diagnostics.scheduling.api;

import com.dynatrace.diagnostics.core.plugin.MonitorPluginScheduleConfig;
import com.dynatrace.diagnostics.global.CoreMeasureInterface;
import com.dynatrace.diagnostics.global.CoreMeasureReference;
import com.dynatrace.diagnostics.global.CoreMeasureSubscription;
import com.dynatrace.diagnostics.global.CoreMeasureSubscriptionInterface;
import com.dynatrace.diagnostics.global.MeasureConfig;
import com.dynatrace.diagnostics.global.MeasureType;
import com.dynatrace.diagnostics.global.MonitorMeasureConfig;
import com.dynatrace.diagnostics.sdk.core.ListBasedReferenceObjectContainer;
import com.dynatrace.diagnostics.sdk.memento.GenericMemento;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.modern.Predicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * container for task schedule references
 */
public class TaskScheduleContainer extends ListBasedReferenceObjectContainer<TaskScheduleReference<?, ? extends TaskResult>> { //NOSONAR

	/**
	 * Selects which group of schedules this container persists. When true, the memento type id is
	 * "monitors" and only pluginmonitor schedules pass isAllowedToSave. When false, the type id is
	 * "tasks" and every other type passes. Being transient, the flag is not carried by Java
	 * serialization and starts false.
	 */
	public transient boolean isMonitorXMLModus = false;

	@Override
	protected TaskScheduleReference<?, ? extends TaskResult> createReferenceObjectInstance(MementoInterface mi) {
		// A missing "type" attribute reads as undefined. Only a memento typed pluginmonitor yields
		// a MonitorTaskReference; every other type, including undefined, gets a plain
		// TaskScheduleReference.
		if (mi.getEnum("type", TaskScheduleInterface.ScheduleType.undefined) == TaskScheduleInterface.ScheduleType.pluginmonitor) {
			return new MonitorTaskReference<>();
		}
		return new TaskScheduleReference<>();
	}

	@Override
	public String getMementoTypeId() {
		if (isMonitorXMLModus) {
			return "monitors";
		} else {
			return "tasks";
		}
	}
	@Override
	public void saveState(MementoInterface mi, MementoCacheInterface mci) {
		super.saveState(mi,mci);
	}
	@Override
	protected void restoreValidatedState(MementoInterface mi, StatefulObjectCacheInterface soci) {
		super.restoreValidatedState(mi,soci);
	}

	/**
	 *
	 * @param identifier identifies the TaskScheduleReference which should be removed
	 * @return the removed TaskScheduleReference
	 */
	public TaskScheduleReference<?, ? extends TaskResult> removeTaskReference(final TaskIdentifier identifier) {
		// Removes by key id and system profile id, nulls matching nulls; if several entries share
		// both, the last one found is removed.
		TaskScheduleReference<?, ? extends TaskResult> resultReference;

		if (identifier == null) {
			return null;
		}

		if (identifier.getKeyId() == null) {
			return null;
		}

		resultReference = null;
		for (TaskScheduleReference<?, ? extends TaskResult>tsr:this) {
			if (tsr.getKeyId().equals(identifier.getKeyId()) && Objects.equals(tsr.getSystemProfileId(), identifier.getSystemProfileId())) {
				resultReference = tsr;
			}
		}

		if (resultReference == null) {
			return null;
		} else {
			// The cast narrows the base container's remove result back to the reference type.
			return (TaskScheduleReference<?, ? extends TaskResult>) remove(resultReference);
		}
	}

	/**
	 *
	 * @param identifier identifies the TaskScheduleReference which should be returned
	 * @return the fitting TaskScheduleReference
	 */
	public TaskScheduleReference<?, ?> getTaskScheduleReference(final TaskIdentifier identifier) {

		if (identifier == null) {
			return null;
		}

		if (identifier.getKeyId() == null) {
			return null;
		}

		// Returns the first match rather than the last, and unlike removeTaskReference it skips
		// references whose schedule data object is null.
		for (TaskScheduleReference<?, ?> tsr:this) {
			TaskSchedule<?, ?> dor = (TaskSchedule<?, ?>)tsr.getDataObjectReadOnly();
			if (!tsr.getKeyId().equals(identifier.getKeyId())) {
				continue;
			}
			if (dor == null) {
				continue;
			}

			// The system profile id is compared with equals on the reference's own value, not with
			// Objects.equals as in removeTaskReference.
			if (!tsr.getSystemProfileId().equals(identifier.getSystemProfileId())) {
				continue;
			}

			return tsr;
		}

		return null;
	}

	/**
	 * @param reference ScheduleReference
	 * @return true if any TaskSchedule references the given ScheduleReference
	 */
	public boolean isScheduleInUse(ScheduleReference reference) {
		final String taskID;

		// Matching uses the schedule's key id only; each task's schedule reference is compared key
		// to key.
		taskID = reference.getKeyId();

		for (TaskScheduleReference<?, ? extends TaskResult> taskScheduleReference:this) {
			final TaskSchedule<?, ?> task;

			task = taskScheduleReference.getDataObjectReadOnly();

			// A task without a schedule reference uses no schedule and is skipped.
			if (task.getScheduleReference() == null) {
				continue;
			}

			if (task.getScheduleReference().getKeyId().equals(taskID)) {
				return true;
			}
		}

		return false;
	}


	/**
	 * @param reference ScheduleReference
	 * @return all TaskSchedules that reference the given ScheduleReference
	 */
	public List<TaskScheduleReference<?, ? extends TaskResult>> getTasksAndMonitorsForSchedule(ScheduleReference reference){
		final List<TaskScheduleReference<?, ? extends TaskResult>> result;
		final String taskID;


		// A new list is built on every call and is empty when no task uses the schedule, so
		// changing it does not touch the container.
		result = new ArrayList<TaskScheduleReference<?, ? extends TaskResult>>();
		taskID = reference.getKeyId();

		for (TaskScheduleReference<?,? extends TaskResult> taskScheduleReference:this) {
			final TaskSchedule<?, ?> task;

			task = taskScheduleReference.getDataObjectReadOnly();
			if (task.getScheduleReference() == null) {
				continue;
			}
			if (task.getScheduleReference().getKeyId().equals(taskID)) {
				result.add(taskScheduleReference);
			}
		}
		return result;
	}

	/**
	 * Notifies the tasks that their reference schedule as changed
	 *
	 * @param reference the changed schedule
	 */
	public void scheduleChanged(ScheduleReference reference) {
		String taskID;

		// A null schedule changes nothing.
		if (reference == null) {
			return;
		}

		taskID = reference.getKeyId();

		for (TaskScheduleReference<?, ? extends TaskResult> taskScheduleReference:this) {
			final TaskSchedule<?, ?> task;

			task = taskScheduleReference.getDataObjectReadOnly();
			if (task.getScheduleReference() == null) {
				continue;
			}

			if (task.getScheduleReference().getKeyId().equals(taskID)) {
				// Gives each referencing task a new revision even though its own data is
				// unchanged.
				taskScheduleReference.changeRevision();
			}
		}
	}

	/**
	 * @return a copy of this container
	 */
	@Override
	public TaskScheduleContainer clone(){
		return (TaskScheduleContainer)super.clone();
	}

	@Override
	protected boolean isAllowedToSave(TaskScheduleReference<?, ? extends TaskResult> reference){
		// Example: with isMonitorXMLModus true, a pluginmonitor schedule is saved and a generic
		// one is skipped. With the flag false, the reverse holds.
		TaskSchedule<?, ?> task;
		task = reference.getDataObjectReadOnly();
		if (isMonitorXMLModus) {
			return task.getType() == TaskScheduleInterface.ScheduleType.pluginmonitor;
		} else {
			return task.getType() != TaskScheduleInterface.ScheduleType.pluginmonitor;
		}
	}

	@Override
	protected void saveReference(MementoInterface parent, MementoCacheInterface mci, TaskScheduleReference<?, ? extends TaskResult> serializableData){
		MementoInterface tmpMemento;
		// The child memento is named by the reference's own type id, such as "task" for a
		// TaskScheduleReference. It is filled completely, measures included, before being attached
		// to parent.
		tmpMemento = new GenericMemento(serializableData.getMementoTypeId());
		serializableData.saveState(tmpMemento, mci);
		// Only schedules run by "MonitorPluginExecutor", the executor a pluginmonitor
		// PluginSchedule is created with, carry their measures inside the task memento. For all
		// others no "measures" child is written.
		if (serializableData.getDataObjectReadOnly() != null &&
			 serializableData.getDataObjectReadOnly().getExecutorId() != null &&
			 serializableData.getDataObjectReadOnly().getExecutorId().equals("MonitorPluginExecutor")) {
			saveMeasures(serializableData, tmpMemento, mci);
		}
		parent.addChild(tmpMemento);
	}

	@Override
	protected TaskScheduleReference<?, ? extends TaskResult> restoreReference(MementoInterface mementoData,
			TaskScheduleReference<?, ? extends TaskResult> instance,
			StatefulObjectCacheInterface cache) {
		final TaskScheduleReference<?, ? extends TaskResult> tmpTask;

		// The cache restores the memento into the supplied instance. Measures are restored
		// afterwards because the check needs the restored data object's executor id, and restoring
		// them needs its parameter.
		tmpTask = cache.restoreObjectState(mementoData, instance);
		if (tmpTask.getDataObjectReadOnly() != null && ((TaskSchedule<?, ?>) tmpTask.getDataObjectReadOnly()).getExecutorId() != null
				&& ((TaskSchedule<?, ?>) tmpTask.getDataObjectReadOnly()).getExecutorId().equals("MonitorPluginExecutor")) {
			restoreMeasures(mementoData, cache, tmpTask);
		}
		return tmpTask;
	}

	private void restoreMeasures(final MementoInterface mementoData, final StatefulObjectCacheInterface cache, final TaskScheduleReference<?, ? extends TaskResult> tscRef) {
		final CoreMeasureSubscription subscriptionInterface;

		final MementoInterface children;
		final MementoInterface[] measures;

		// The measure subscription comes from the cache attributes and is used both to create
		// measure instances and to register them.
		subscriptionInterface = (CoreMeasureSubscription) cache.getAttribute(CoreMeasureSubscriptionInterface.class);

		children = mementoData.getChild("measures");

		// A task saved without a "measures" child, or with no "measure" entries under it, restores
		// no measures.
		if (children == null) {
			return;
		}

		measures = children.getChildren("measure");

		if (measures == null) {
			return;
		}

		// Measures are restored only when the task parameter is a MonitorPluginScheduleConfig.
		// That config is set as a cache attribute while the measures are restored and removed
		// afterwards, so later restores on the same cache do not see it.
		if (tscRef.getDataObjectReadOnly() != null &&
				tscRef.getDataObjectReadOnly().getParam() != null &&
				tscRef.getDataObjectReadOnly().getParam() instanceof MonitorPluginScheduleConfig) {
			cache.setAttribute(MonitorPluginScheduleConfig.class, ((MonitorPluginScheduleConfig) tscRef.getDataObjectReadOnly().getParam()));
			for (final MementoInterface next : measures) {
				CoreMeasureReference<?> instance;
				instance = (CoreMeasureReference<?>) subscriptionInterface.createMeasure(MeasureType.MonitorMeasure);
				cache.restoreObjectState(next, instance);

				// saveMeasures writes measures with blank agent host and name. Here the host stays
				// blank, while the agent name and monitor schedule id are set to the task key id
				// and the metric name to the measure's metric key id, tying the measure back to
				// this task.
				instance.setAgentHost("");
				instance.setAgentName(tscRef.getKeyId());
				((MonitorMeasureConfig) ((CoreMeasureInterface<?>) instance.getDataObjectReadOnly()).getConfig()).setMetricName(instance.getMetricKeyId());

				((MonitorMeasureConfig) ((CoreMeasureInterface<?>) instance.getDataObjectReadOnly()).getConfig()).setMonitorScheduleId(tscRef.getKeyId());
				subscriptionInterface.add(instance);
			}
			cache.removeAttribute(MonitorPluginScheduleConfig.class);
		}
	}

	/**
	 * Stores the monitor measures belonging to the given task below the given memento,
	 * with agent host and name cleared while saving.
	 */
	private void saveMeasures(final TaskScheduleReference<?, ? extends TaskResult> tsr, final MementoInterface saveMemento, final MementoCacheInterface cache) {
		final CoreMeasureSubscriptionInterface subscriptionInterface;
		final String keyId;

		final Collection<CoreMeasureReference<? extends MeasureConfig>> measures;
		MementoInterface childMemento;

		keyId = tsr.getKeyId();
		// This is the same subscription attribute restoreMeasures reads; the predicate below picks
		// the measures tied to this task.
		subscriptionInterface = cache.getAttribute(CoreMeasureSubscriptionInterface.class);

		measures = subscriptionInterface.getMatchingMeasureReferences(new Predicate<CoreMeasureReference<? extends MeasureConfig>>() {
			@Override
			public boolean eval(final CoreMeasureReference<? extends MeasureConfig> ref) {
				if (ref.getDataObjectReadOnly() == null) {
					return false;
				}
				if (!ref.getDataObjectReadOnly().getMeasureType().equals(MeasureType.MonitorMeasure)) {
					return false;
				}
				// A measure belongs to the task when it is a MonitorMeasure whose monitor schedule
				// id equals the task key id, which is the value restoreMeasures assigns.
				return (((MonitorMeasureConfig) ref.getDataObjectReadOnly().getConfig()).getMonitorScheduleId().equals(keyId));
			}
		});

		if (measures == null) {
			return;
		}
		// The "measures" child is added whenever the query returns a collection, so an empty
		// collection still leaves an empty element.
		childMemento = new GenericMemento("measures");
		saveMemento.addChild(childMemento);
		for (final CoreMeasureReference<?> next : measures) {
			final String agentHost,
			agentName;
			if (next.getDataObjectReadOnly() == null) {
				continue;
			}

			agentHost = next.getAgentHost();
			agentName = next.getAgentName();
			// Agent host and name are blanked only for the write and then put back. The live
			// measure keeps its values while the memento holds none.
			next.setAgentHost("");
			next.setAgentName("");

			cache.addMementoChild(childMemento, next);

			next.setAgentHost(agentHost);
			next.setAgentName(agentName);
		}
	}

	public void renameSystemProfile(String previousSystemProfileName,String newSystemProfileName){
		// Each non-null reference updates both its session and its schedule; see
		// applySystemProfileName.
		for (TaskScheduleReference<?,? extends TaskResult> ref : this) {
			if (ref == null) {
				continue;
			}
			ref.applySystemProfileName(previousSystemProfileName, newSystemProfileName);
		}
	}
}
