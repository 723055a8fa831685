/*
 * Describes one scheduled task: the executor id, its parameter, target, description, run limit and
 * flags, plus the schedule that fires it. A schedule is either public, a reference to a shared
 * time table by name, or private, the task's own copy of a time table with the template's name
 * kept alongside; schedulePrivate tells which, and setPublicScheduleReference and
 * setPrivateSchedule keep the three schedule fields consistent. saveState writes the common
 * fields, then the schedule, then calls saveParameterState, and restoreState reads the same layout
 * and ends with restoreParameterState. deepCopy copies the parameter and any private time table,
 * while clone and shallowCopy share them.
 */
package com.dynatrace.diagnostics.scheduling.api;

import com.dynatrace.diagnostics.scheduling.api.config.TimeTableProvider;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.ObjectCopyException;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A task: which executor runs with which parameter on which target, fired by a public (shared) or a private
 * schedule. Subclasses save and restore the parameter.
 *
 * @param <P> The concrete type of the parameter object
 * @param <O> The concrete type of the supported output object
 */
@SerializedBy({ "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory" })
public abstract class TaskSchedule<P, O extends TaskResult> implements TaskScheduleInterface<P, O> {

	// These are the memento keys for the common fields. DESCRIPTION_KEY and TARGET_KEY also serve
	// as the labels in getTaskDetailsMap.
	private static final String TYPE_KEY = "type";
	private static final String EXECUTOR_KEY = "executor";
	private static final String DESCRIPTION_KEY = "description";
	private static final String TARGET_KEY = "target";
	private static final String MAX_EXECUTION_TIME_KEY = "maxexecutiontime";
	private static final String PERSISTENT_KEY = "persistent";
	private static final String HIDDEN_KEY = "hidden";
	private static final String PAUSED_KEY = "paused";
	private static final String SCHEDULE_NAME_KEY = "schedulename";
	private static final String TEMPLATE_NAME_KEY = "templatename";

	private P param;
	private String executorId;
	private String description;
	private String target;
	private long maxExecutionTime;
	// The field is spelled as in isPersistant and setPersistant and is saved under PERSISTENT_KEY.
	private boolean persistant;
	private boolean hidden;
	private boolean paused;
	// This is true only while scheduleReference holds a private time table copy. It is false for a
	// public reference or when there is no schedule.
	private boolean schedulePrivate;
	private CreationType creationType = CreationType.MANUAL;
	private ScheduleReference scheduleReference;
	// This is the name of the public schedule a private time table was copied from. It is cleared
	// whenever a public reference is set.
	private String scheduleTemplateName;

	public TaskSchedule() {
	}

	public TaskSchedule(ScheduleReference scheduleReference) {
		// Going through the setter makes a task built with a reference start as a public schedule
		// with no template name.
		setPublicScheduleReference(scheduleReference);
	}

	/**
	 * @return a new empty instance of the same kind
	 */
	public abstract TaskSchedule<P, O> newInstance();

	public abstract void restoreParameterState(MementoInterface memento, StatefulObjectCacheInterface cache);

	public abstract void saveParameterState(MementoInterface memento, MementoCacheInterface cache);

	@Override
	public abstract TaskSchedule<P, O> createInstanceForCopy();

	/**
	 * @return a copy of the parameter
	 */
	public abstract P cloneParam();

	/**
	 * @return the ids of the extensions the executor needs, null if none
	 */
	public String[] getRequiredExtensions() {
		// Null, not an empty array, means no extensions, so callers need to check for null.
		return null;
	}

	/**
	 * @return readable details of the task, by label
	 */
	public Map<String, String> getTaskDetailsMap() {
		// A null description or target is left out, so the map holds zero to two entries.
		Map<String, String> details = new HashMap<String, String>();
		if (description != null) {
			details.put(DESCRIPTION_KEY, description);
		}
		if (target != null) {
			details.put(TARGET_KEY, target);
		}
		return details;
	}

	@Override
	public P getParam() {
		return param;
	}

	@Override
	public void setParam(P param) {
		this.param = param;
	}

	@Override
	public String getExecutorId() {
		return executorId;
	}

	@Override
	public void setExecutorId(String executorId) {
		this.executorId = executorId;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String getTarget() {
		return target;
	}

	@Override
	public void setTarget(String target) {
		this.target = target;
	}

	public long getMaxExecutionTime() {
		return maxExecutionTime;
	}

	public void setMaxExecutionTime(long maxExecutionTime) {
		this.maxExecutionTime = maxExecutionTime;
	}

	@Override
	public boolean isPersistant() {
		return persistant;
	}

	public void setPersistant(boolean persistant) {
		this.persistant = persistant;
	}

	@Override
	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	@Override
	public boolean isPaused() {
		return paused;
	}

	@Override
	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	@Override
	public CreationType getCreationType() {
		return creationType;
	}

	@Override
	public void setCreationType(CreationType creationType) {
		this.creationType = creationType;
	}

	/**
	 * Built in tasks are the ones created automatically, not by a user.
	 */
	@Override
	public boolean isBuiltIn() {
		return creationType == CreationType.AUTOMATIC;
	}

	@Override
	public boolean isSchedulePrivate() {
		return schedulePrivate;
	}

	@Override
	public void setSchedulePrivate(boolean schedulePrivate) {
		this.schedulePrivate = schedulePrivate;
	}

	@Override
	public ScheduleReference getScheduleReference() {
		return scheduleReference;
	}

	@Override
	public void setPublicScheduleReference(ScheduleReference scheduleReference) {
		this.scheduleReference = scheduleReference;
		// Setting a public reference always clears the private flag and the template name.
		// getScheduleTemplateName then answers from the reference's own key id.
		this.schedulePrivate = false;
		this.scheduleTemplateName = null;
	}

	/**
	 * Makes a private copy of the given schedule's time table, remembering its name as the template; null removes
	 * the schedule.
	 */
	@Override
	public void setPrivateSchedule(ScheduleReference scheduleRef) {
		if (scheduleRef == null) {
			this.scheduleReference = null;
			// Only the reference and the flag are reset here; scheduleTemplateName keeps its
			// value.
			this.schedulePrivate = false;
			return;
		}
		TimeTable timeTable = scheduleRef.getDataObjectReadOnly();
		// The time table is cloned so later edits to the shared schedule do not change this task's
		// private copy. A reference without data yields a private reference with null data.
		this.scheduleReference = new ScheduleReference(PRIVATE_TIMETABLE_LABEL, timeTable == null ? null : timeTable.clone());
		this.scheduleTemplateName = scheduleRef.getKeyId();
		this.schedulePrivate = true;
	}

	@Override
	public String getScheduleTemplateName() {
		// For a public schedule, the reference's own name is the template. For example, a public
		// reference keyed "Daily" returns "Daily", and a private copy made from it returns the
		// stored "Daily" as well.
		if (!schedulePrivate && scheduleReference != null) {
			return scheduleReference.getKeyId();
		}
		return scheduleTemplateName;
	}

	/**
	 * Takes over all settings of the given task.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void updateSchedule(TaskScheduleInterface<?, ?> ts) {
		// The unchecked cast fails only if ts is not a TaskSchedule, since the generic types are
		// not checked at runtime. Every field, including param and scheduleReference, is taken
		// over by reference, not copied.
		TaskSchedule<P, O> other = (TaskSchedule<P, O>) ts;
		param = other.param;
		executorId = other.executorId;
		description = other.description;
		target = other.target;
		maxExecutionTime = other.maxExecutionTime;
		persistant = other.persistant;
		hidden = other.hidden;
		paused = other.paused;
		creationType = other.creationType;
		scheduleReference = other.scheduleReference;
		schedulePrivate = other.schedulePrivate;
		scheduleTemplateName = other.scheduleTemplateName;
	}

	/**
	 * @return true if both tasks are fired by equal time tables
	 */
	@Override
	public boolean isTriggeredEqually(TaskScheduleInterface<?, ?> o) {
		ScheduleReference other = o.getScheduleReference();
		// When either reference is null, the result is true only if both are null.
		if (scheduleReference == null || other == null) {
			return scheduleReference == other;
		}
		TimeTable mine = scheduleReference.getDataObjectReadOnly();
		TimeTable theirs = other.getDataObjectReadOnly();
		// Two references with null data compare equal; otherwise TimeTable.equals decides.
		return mine == null ? theirs == null : theirs != null && mine.equals(theirs);
	}

	@Override
	public boolean matches(ScheduleType[] scheduleTypes) {
		// A null array matches every task; otherwise getType must be one of the listed types.
		return scheduleTypes == null || Arrays.asList(scheduleTypes).contains(getType());
	}

	/**
	 * A task names its system profile only through its reference; subclasses that keep the name override this.
	 */
	@Override
	public void applySystemProfileName(String previousSystemProfileName, String newSystemProfileName) {
		// Only a target equal to the old name is renamed. An empty old name never matches, so a
		// blank target is not rewritten.
		if (target != null && !previousSystemProfileName.isEmpty() && target.equals(previousSystemProfileName)) {
			target = newSystemProfileName;
		}
	}

	@Override
	public String getMementoTypeId() {
		return "task";
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		memento.putEnum(TYPE_KEY, getType());
		memento.putString(EXECUTOR_KEY, executorId);
		memento.putString(DESCRIPTION_KEY, description);
		memento.putString(TARGET_KEY, target);
		memento.putLong(MAX_EXECUTION_TIME_KEY, maxExecutionTime);
		memento.putBoolean(PERSISTENT_KEY, persistant);
		memento.putBoolean(HIDDEN_KEY, hidden);
		memento.putBoolean(PAUSED_KEY, paused);
		// creationType is stored under the key CreationType supplies, and restoreState reads it
		// back with the same id.
		memento.putEnum(CreationType.getMementoTypeId(), creationType);
		if (scheduleReference != null) {
			// A private schedule is saved as its template name plus the time table as a child
			// memento. A public one is saved only by its name, so the shared table is not
			// duplicated.
			if (schedulePrivate) {
				memento.putString(TEMPLATE_NAME_KEY, scheduleTemplateName);
				if (scheduleReference.getDataObjectReadOnly() != null) {
					cache.addMementoChild(memento, scheduleReference.getDataObjectReadOnly());
				}
			} else {
				memento.putString(SCHEDULE_NAME_KEY, scheduleReference.getKeyId());
			}
		}
		saveParameterState(memento, cache);
	}

	/**
	 * A public schedule is looked up by name in the {@link TimeTableProvider} of the cache; without one the
	 * reference only carries the name.
	 */
	@Override
	public void restoreState(MementoInterface memento, StatefulObjectCacheInterface cache) throws IllegalArgumentException {
		executorId = memento.getString(EXECUTOR_KEY, executorId);
		description = memento.getString(DESCRIPTION_KEY, description);
		target = memento.getString(TARGET_KEY, target);
		maxExecutionTime = memento.getLong(MAX_EXECUTION_TIME_KEY, maxExecutionTime);
		persistant = memento.getBoolean(PERSISTENT_KEY, persistant);
		hidden = memento.getBoolean(HIDDEN_KEY, hidden);
		paused = memento.getBoolean(PAUSED_KEY, paused);
		creationType = memento.getEnum(CreationType.getMementoTypeId(), creationType);
		// A TimeTable child marks a private schedule and is checked before the schedule name. A
		// memento with neither leaves scheduleReference unchanged.
		MementoInterface timeTable = memento.getChild(new TimeTable().getMementoTypeId());
		String scheduleName = memento.getString(SCHEDULE_NAME_KEY, null);
		if (timeTable != null) {
			scheduleReference = new ScheduleReference(PRIVATE_TIMETABLE_LABEL, cache.restoreObjectState(timeTable, new TimeTable()));
			scheduleTemplateName = memento.getString(TEMPLATE_NAME_KEY, null);
			schedulePrivate = true;
		} else if (scheduleName != null) {
			// The provider is looked up by class among the cache's attributes. If there is no
			// provider, or the name is unknown, a name-only reference keeps the name, so saving
			// again writes the same schedule name.
			TimeTableProvider provider = cache.getAttribute(TimeTableProvider.class);
			ScheduleReference found = provider == null ? null : provider.getTimeTable(scheduleName);
			setPublicScheduleReference(found != null ? found : new ScheduleReference(scheduleName));
		}
		// The parameter is restored last, after the common fields, matching the saveParameterState
		// call at the end of saveState.
		restoreParameterState(memento, cache);
	}

	@Override
	@SuppressWarnings("unchecked")
	public TaskSchedule<P, O> clone() {
		try {
			return (TaskSchedule<P, O>) super.clone();
		} catch (CloneNotSupportedException e) {
			// The checked exception is turned into an InternalError, so callers of clone need no
			// try block.
			throw new InternalError(e.getMessage());
		}
	}

	/**
	 * @return a copy with its own parameter and private time table
	 */
	@Override
	public TaskSchedule<P, O> deepCopy() throws ObjectCopyException {
		TaskSchedule<P, O> copy = clone();
		if (param != null) {
			// cloneParam runs on this object, so it copies this task's parameter. A null parameter
			// stays null in the copy.
			copy.param = cloneParam();
		}
		if (schedulePrivate && scheduleReference != null) {
			// Only private time tables are copied. A public reference stays shared, since it names
			// a schedule other tasks can use.
			copy.scheduleReference = scheduleReference.clone();
		}
		return copy;
	}

	@Override
	public TaskSchedule<P, O> shallowCopy() throws ObjectCopyException {
		return clone();
	}

	@Override
	public String toString() {
		// For example, type T with executor "x" and no description gives "T[x, null]".
		return getType() + "[" + executorId + ", " + description + "]";
	}
}
