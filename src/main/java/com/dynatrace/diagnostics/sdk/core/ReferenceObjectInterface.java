package com.dynatrace.diagnostics.sdk.core;

import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.util.ui.DisplayableObject;

import java.util.UUID;

/**
 * A reference object is a thin object, which holds references to larger data
 * objects. Enabling and disabling is only possible in reference objects, not in
 * data objects. All non-editable elements of such objects are stored in data
 * objects; editable parts of it are stored in them. Most reference object types
 * are inserted into the Configuration hierarchy.
 * 
 * This interface enables especially for master monitors to import (key) ID's of
 * other ReferenceObject instances. Foreign keys are stored in the own
 * DataObject.
 */
public interface ReferenceObjectInterface<DO extends DataObjectInterface> extends Copyable, Identifiable,
		ReferenceObjectIterable, Revisionable, StatefulObjectInterface, DisplayableObject,
		Comparable<ReferenceObjectInterface<DO>> {

	/**
	 * the maximum length allowed for reference object's keys.
	 */
	public static final int MAX_REFERENCE_OBJECT_KEY_LENGTH = 500;

	/**
	 * Sentinel runtime ID for an object that has not been given one; runtime IDs in use are
	 * expected to differ from this value.
	 */
	public static final int UNDEFINED_RUNTIME_ID = 0;

	/**
	 * The ordinal of each constant is what fromOrd() maps back from, so new constants must be
	 * appended at the end; reordering or inserting would change the type decoded from a stored or
	 * transmitted ordinal.
	 */
	public enum ReferenceObjectType {
		agentGroup, measure, incidentRule, schedule, transaction, task, agentMapping, masterMonitor, site, service, hostgroup, host,

		incidentDowntime;

		/**
		 * Turns an ordinal back into its type. Out-of-range input yields null instead of an
		 * exception, e.g. fromOrd(-1) and fromOrd(13) both return null, while fromOrd(12) returns
		 * incidentDowntime.
		 */
		public static ReferenceObjectType fromOrd(int ord) {
			if (ord < 0 || ord >= values().length)
				return null;
			return values()[ord];
		}
	}

	/**
	 * Same as {@link Identifiable} but more explicit. Only iterables support
	 * <code>null</code>-keys.
	 * 
	 * @param keyId
	 */
	void setKeyId(String keyId);

	/**
	 * Provides, if any, foreign key IDs. Is intended to be overridden by
	 * subclasses.
	 * 
	 * @return an array of (key) IDs.
	 */
	String[] getForeignKeys();

	/**
	 * Is this element a reference for an object with <code>keyId</code> in its
	 * subtree? Does not look at this element itself.
	 * 
	 * @param keyId
	 *            to match.
	 * 
	 * @return a boolean indicating if this object is a reference.
	 */
	boolean isReferenceFor(String keyId);

	/**
	 * Read a pointer to the data object. Will be returned via
	 * {@link com.dynatrace.diagnostics.sdk.cache.StaticDataInterface.access=READ_ONLY}
	 * -annotations.
	 * 
	 * @return pointer to data object.
	 */
	DO getDataObjectReadOnly();

	/**
	 * Create a new data object, which will be returned via
	 * {@link com.dynatrace.diagnostics.sdk.cache.StaticDataInterface.access=WRITE}
	 * -annotations.
	 * 
	 * @return a new data object.
	 */
	DO getNewDataObjectForModification();

	/**
	 * Use this method ONLY in combination with
	 * {@link #getNewDataObjectForModification()}.
	 * 
	 * @param dataObject
	 *            to commit.
	 */
	void commitNewDataObject(DO dataObject);

	/**
	 * Use this method ONLY in combination with
	 * {@link #getNewDataObjectForModification()}.
	 * 
	 * @param dataObject
	 *            to commit.
	 */
	void commitNewDataObjectUntyped(Object dataObject);

	/**
	 * A dangerous method, which overwrites the data object.
	 * 
	 * @param dataObject
	 *            to set.
	 */
	void prepareDataObject(DO dataObject);

	/**
	 * A dangerous method, which overwrites the data object.
	 * 
	 * @param dataObject
	 *            to set.
	 */
	void prepareDataObjectUntyped(Object dataObject);

	/**
	 * One has to be really careful to use only modifying methods for
	 * {@link ConfigurationHierarchy} elements protected by
	 * {@link AbstractChangeLogAccess#prepareModification(StaticDataInterface)}
	 * and {@link AbstractChangeLogAccess#stopModification()}.
	 * 
	 * This approved for committing configuration data objects, after they have
	 * been prepared.
	 */
	void commitPreparedDataObject();

	/**
	 * Counterpart of commitPreparedDataObject(), discarding a data object set through
	 * prepareDataObject() instead of committing it.
	 */
	void revertPreparedDataObject();

	/**
	 * Make this reference object invalid. Will e.g. result in
	 * {@link com.dynatrace.diagnostics.sdk.cache.StaticDataInterface#isValid()}
	 * being <code>false</code> after the next modification commit.
	 * 
	 * Only use this method for {@link ReferenceObjectInterface}'s, related to
	 * the configuration hierarchy.
	 */
	void invalidate();

	/**
	 * Returns if this reference object is considered valid. E.g. returns
	 * <code>false</code> if it has been invalidated via
	 * {@link #invalidate()}.
	 * 
	 * In addition to {@link #isRegistered()}, this method is used to control
	 * whether an object is still registered and used, but just "invisible"
	 * to the public.
	 * 
	 * @return if this reference object is considered valid.
	 */
	boolean isValid();

	/**
	 * Returns if this reference object is registered / added to some manager.
	 * 
	 * Note that deregistered objects may still be valid, but they are not
	 * reachable from any manager anymore. Therefore, they will not receive any
	 * updates (e.g. revisions) via the manager.
	 * 
	 * @return if this object is registered / added.
	 */
	boolean isRegistered();

	/**
	 * Retrieve the runtime ID, which is an unique short identifier.
	 */
	int getRuntimeId();

	/**
	 * Sets the runtime id. Only applicable for certain object types. Do not
	 * misuse for something else!
	 * 
	 * @param runtimeId
	 *            to set.
	 * 
	 * @throws IllegalStateException
	 *             if there is already a registered id.
	 */
	void setRuntimeId(int runtimeId);

	/**
	 * Reports whether this reference object has been deleted, which is tracked separately from
	 * isValid() and isRegistered().
	 */
	boolean hasBeenDeleted();

	/**
	 * Sets the revision to the given value, unlike Revisionable#changeRevision(), which takes no
	 * value.
	 */
	void setRevision(UUID newRevision);

	/**
	 * Narrows the return type so callers get a typed reference object without a cast.
	 */
	ReferenceObjectInterface<DO> clone();

	ReferenceObjectType getReferenceObjectType();

	String toShortString();

}
