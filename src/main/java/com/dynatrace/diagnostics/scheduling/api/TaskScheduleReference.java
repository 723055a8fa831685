/*
 * Refers to one task schedule by key id, with the session reference's unique id as its system
 * profile and only foreign key. The session reference is not written by the listed serializers.
 * During memento restore it is filled from a SessionReferenceProvider found in the cache. The
 * concrete schedule object is picked from the memento "type". Rename listeners hear about a key
 * change both before and after it is applied. Equality and hashing combine the key id and foreign
 * keys, so the same key under two system profiles gives two distinct references.
 */
package com.dynatrace.diagnostics.scheduling.api;

import com.dynatrace.diagnostics.global.SessionReferenceProvider;
import com.dynatrace.diagnostics.scheduling.api.config.TaskAndScheduleConfigurableReference;
import com.dynatrace.diagnostics.sdk.PluginSchedule;
import com.dynatrace.diagnostics.sdk.core.ReferenceObject;
import com.dynatrace.diagnostics.sdk.core.ReferenceObjectInterface;
import com.dynatrace.diagnostics.sdk.core.RenameListener;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.IgnoredBySerializers;
import com.dynatrace.diagnostics.util.serializer.Initializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.HashSet;

/**
 * Manages a reference for a TaskSchedule
 */
@SerializedBy(value={"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory","com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory",
		"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
public class TaskScheduleReference<P, R extends TaskResult> extends ReferenceObject<TaskSchedule<P, R>> implements TaskAndScheduleConfigurableReference<TaskSchedule<P, R>> { //NOSONAR

	// Element name for this reference's memento; TaskScheduleContainer.saveReference names each
	// child memento with it.
	private static final String MEMENTO_TYPE = "task";
	
	/** @see #getSessionReference */
	@ExcludeFromSerializer(
			value={"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory","com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory",
			"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"},
			initializedBy = @Initializer(
					serializer = "com.dynatrace.diagnostics.core.serialization.serializer.AbstractCoreApplicationConfigSerializer30"),
					initializedIfParent = "com.dynatrace.diagnostics.global.CoreApplicationConfig",
					compareIfInitialized = false)
	private SessionReference sessionReference;
	
	// Created on the first addRenameListener call and null until then. It is skipped by
	// serializers, so listeners never travel with the reference.
	@IgnoredBySerializers(value = "ANY")
	private HashSet<RenameListener> renameListeners;


	public TaskScheduleReference() {
		super();
	}

	public TaskScheduleReference(String keyId) {
		// A null key id is replaced by "DEFAULT".
		super(keyId == null ? "DEFAULT" : keyId);
	}

	public TaskScheduleReference(TaskSchedule<P, R> object) {
		super(object);
	}

	public TaskScheduleReference(String keyId, TaskSchedule<P, R> object) {
		super(keyId, object);
	}

	/**
	 * @return A {@link SessionReference} containing information about the session the calling <br>
	 * task belongs to, or null if none is set.
	 */
	@Override
	public SessionReference getSessionReference() {
		return sessionReference;
	}

	/**
	 * @param sessionReference A {@link SessionReference} containing information about the <br>
	 * session this task should belong to.
	 */
	@Override
	public void setSessionReference(SessionReference sessionReference) {
		this.sessionReference = sessionReference;
	}

	@Override
	public String getSystemProfileId() {
		// Null without a session. TaskScheduleContainer.removeTaskReference compares this value
		// with Objects.equals, so it then matches an identifier with a null system profile.
		if (sessionReference == null) {
			return null;
		}
		return sessionReference.getUniqueSessionId();
	}
	
	@Override
	public String[] getForeignKeys() {
		// The single foreign key is the session's unique id, the same value getSystemProfileId
		// returns; equals and hashCode depend on it.
		if (sessionReference == null) {
			return null;
		} else {
			return new String[]{sessionReference.getUniqueSessionId()};
		}
	}

	@Override
	protected void restoreValidatedState(MementoInterface mementoData,
			StatefulObjectCacheInterface cache) {
		super.restoreValidatedState(mementoData, cache);

		final SessionReferenceProvider sessionProvider;
		// If the cache has no provider, the session reference keeps whatever value it had before
		// the restore.
		sessionProvider = cache.getAttribute(SessionReferenceProvider.class);
		if (sessionProvider != null) {
			setSessionReference(sessionProvider.getSessionReference());
		}
	}

	@Override
	public String getMementoTypeId() {
		return TaskScheduleReference.MEMENTO_TYPE;
	}

	@Override
	protected boolean persistRevision() {
		return true;
	}

	@Override
	public String toString() {
		return "Task[" + getKeyId() + "]";
	}

	@Override
	protected TaskSchedule<P, R> createDataObjectInstance(MementoInterface mementoData) {
		// A missing "type" reads as undefined, and createTaskSchedule returns null for that and
		// for every type other than generic, plugintask and pluginmonitor.
		return (TaskSchedule<P, R>) createTaskSchedule(mementoData.getEnum("type", TaskScheduleInterface.ScheduleType.undefined));
	}

	/**
	 * Updates its referenced TaskSchedule with the referenced TaskSchedule from <br>
	 * the given reference.
	 *
	 * @param ref TaskScheduleReference to update from.
	 */
	public void update(final TaskScheduleReference<P, R> ref) {
		final TaskSchedule<P, R> oldTS, newTS;
		// Takes a modifiable copy of this schedule, merges the other schedule into it and commits
		// it. The revision is copied from ref last, after the commit, so both references report
		// the same revision.
		oldTS = getNewDataObjectForModification();
		newTS = ref.getDataObjectReadOnly();
		oldTS.updateSchedule(newTS);
		commitNewDataObjectUntyped(oldTS);
		setRevision(ref.getRevision());
	}

	protected TaskSchedule<?, ?> createTaskSchedule(TaskScheduleInterface.ScheduleType scheduleType) {
		// Example: reporting or memdump yields null here. pluginmonitor yields a PluginSchedule
		// bound to "MonitorPluginExecutor", the executor id TaskScheduleContainer checks before
		// saving or restoring measures.
		switch(scheduleType){
		case generic:
			return new GenericTaskSchedule<>();
		case plugintask:
			return new PluginSchedule("TaskPluginExecutor");
		case pluginmonitor:
			return new PluginSchedule("MonitorPluginExecutor");
		default:
			return null;
		}
	}

	@Override
	public TaskScheduleReference<P, R> clone() {
		return (TaskScheduleReference<P, R>)super.clone();
	}

	@Override
	public ReferenceObjectInterface.ReferenceObjectType getReferenceObjectType() {
		return ReferenceObjectInterface.ReferenceObjectType.task;
	}

	public void addRenameListener(RenameListener list){
		if (renameListeners == null) {
			renameListeners = new HashSet<RenameListener>();
		}
		renameListeners.add(list);
	}

	public void removeRenameListener(RenameListener list){
		if (renameListeners == null) {
			return;
		}
		renameListeners.remove(list);
	}

	// Returns a separate set so callers can iterate while listeners are added or removed; returns
	// null if no listener was ever added.
	public HashSet<RenameListener> getRenameListenerCopy(){
		if(renameListeners == null) {
			return null;
		} else {
			return new HashSet<RenameListener>(renameListeners);
		}
	}

	@Override
	public void setKeyId(String keyId) {
		// Setting the same key id sends no notification.
		if (getKeyId().equals(keyId)) {
			return;
		}
		if (renameListeners != null) {
			for (RenameListener renameListener : renameListeners) {
				try {
					// Listeners see the old key here and the new one after super.setKeyId. An
					// exception from one listener is printed and the loop continues, so the
					// remaining listeners and the rename itself still run.
					renameListener.referenceToBeRenamed(this, keyId);
				} catch (Exception e) { //NOSONAR - to ensure that all listeners will be visited
					e.printStackTrace();
				}
			}
		}
		super.setKeyId(keyId);
		if (renameListeners != null) {
			for (RenameListener renameListener : renameListeners) {
				try {
					renameListener.referenceRenamed(this, keyId);
				} catch (Exception e) { //NOSONAR - to ensure that all listeners will be visited
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof TaskScheduleReference)) {
			return false;
		}
		return equals((TaskScheduleReference<?,?>)obj);
	}
	
	public boolean equals(ReferenceObjectInterface<?> obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof TaskScheduleReference)) {
			return false;
		}
		TaskScheduleReference<?,?> other = (TaskScheduleReference<?,?>) obj;
		// Key ids are compared null-safely. When both foreign key arrays are null, the references
		// are equal on key id alone.
		if (getKeyId() == null) {
			if (other.getKeyId() != null) {
				return false;
			}
		} else if (!getKeyId().equals(other.getKeyId())) {
			return false;
		}
		String[] fk1, fk2;
		fk1 = getForeignKeys();
		fk2 = other.getForeignKeys();
		if (fk1 == null && fk2 != null) {
			return false;
		}
		if (fk1 != null && fk2 == null) {
			return false;
		}
		if (fk1 == null && fk2 == null) {
			return true;
		}
		if (fk1.length != fk2.length) {
			return false;
		}
		for(int i = 0;i < fk1.length;i++) {
			String str1,str2;
			str1 = fk1[i];
			str2 = fk2[i];
			if (str1 == null && str2 != null) {
				return false;
			}
			if (str1 != null && str2 == null) {
				return false;
			}
			// A pair of nulls at the same position ends the comparison as equal. Example: ["a",
			// null, "x"] and ["a", null, "y"] compare equal because the loop stops before the
			// third entry.
			if (str1 == null && str2 == null) {
				break;
			}
			if (!str1.equals(str2)) {
				return false;
			}
		}
		return true;
	}
	
	@Override
	public int hashCode() {
		String str;
		String fk[];
		int hash;
		
		str = getKeyId();
		// Starts from the key id hash and folds in each non-null foreign key as hash * 13 + key
		// hash. Example: key "k" (107) with foreign key "s" (115) gives 107 * 13 + 115 = 1506.
		hash = str.hashCode();
		fk = getForeignKeys();
		if (fk != null) {
			for(String next:fk) {
				if (next == null) {
					continue;
				}
				hash = hash * 13 + next.hashCode();
			}
		}
		return hash;
	}

	public void applySystemProfileName(String previousSystemProfileName,String newSystemProfileName){
		final TaskSchedule<P, R> taskSchedule;

		// An empty previous name matches any session, so every reference that has a session moves
		// to the new profile. A new SessionReference is built with the old session type. The
		// schedule is then renamed as well, whether or not the session changed.
		if (sessionReference != null && (previousSystemProfileName.isEmpty() || sessionReference.getUniqueSessionId().equals(previousSystemProfileName))) {
			sessionReference = SessionReference.createSessionReference(sessionReference.getType(),newSystemProfileName);
		}
		taskSchedule = getDataObjectReadOnly();
		if (taskSchedule != null) {
			taskSchedule.applySystemProfileName(previousSystemProfileName, newSystemProfileName);
		}
	}

	@Override
	public String getDisplayName(){
		// The key id doubles as the display name.
		return getKeyId();
	}
}
