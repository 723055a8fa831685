/*
 * Wraps a data object under a string key ID, with a random UUID revision that is replaced and
 * announced as the "rev" property change when a different data object is committed, the object is
 * invalidated or renamed. Edits follow a copy, stage, commit cycle: callers take a deep copy, may
 * stage it as the prepared object, and commitPreparedDataObject or commitNewDataObject swaps it in
 * and drops the staged copy. The runtime ID encodes lifecycle: zero means unregistered, positive
 * registered, negative deleted. saveState and restoreValidatedState write and read the key, an
 * optional revision and the data object's own state in one memento.
 */
package com.dynatrace.diagnostics.sdk.core;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.dashboard.copypaste.PasteUtils;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.IgnoredBySerializers;
import com.dynatrace.diagnostics.util.serializer.Initializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;
import com.dynatrace.diagnostics.util.ui.DisplayableObject;

import java.util.Iterator;
import java.util.UUID;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

@SerializedBy({"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
		"com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory",
		"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory",
		"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
public abstract class ReferenceObject<DO extends DataObjectInterface> extends AbstractEditableConfig
		implements ReferenceObjectInterface<DO>, DisplayableObject {

	// Of the four factories named on the class, only the client-server one is not listed here, so
	// only that path carries the runtime ID.
	@IgnoredBySerializers({"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
			"com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory",
			"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
	private int runtimeId = 0;
	private String keyId;
	// Left out by the same three factories; the listed reference serializers set it instead.
	@ExcludeFromSerializer(value = {"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
			"com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory",
			"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"},
			initializedBy = @Initializer(serializer = {
					"com.dynatrace.diagnostics.server.serialization.serializer.ClientServerMetricReferenceSerializer30",
					"com.dynatrace.diagnostics.core.serialization.serializer.TimeTableSerializer30",
					"com.dynatrace.diagnostics.collector.serialization.CoreMeasureReferenceSerializer30",
					"com.dynatrace.diagnostics.server.serialization.serializer.measure.ClientServerMeasureReferenceSerializer30",
					"com.dynatrace.diagnostics.collector.serialization.ServerCollectorCoreMeasureReferenceSerializer30",
					"com.dynatrace.diagnostics.core.serialization.AgentMappingReferenceSerializer30",
					"com.dynatrace.diagnostics.server.serialization.ClientServerAgentMappingReferenceSerializer30",
					"com.dynatrace.diagnostics.core.serialization.AgentGroupReferenceSerializer30",
					"com.dynatrace.diagnostics.server.serialization.ClientServerAgentGroupReferenceSerializer30",
					"com.dynatrace.diagnostics.core.serialization.serializer.GlobalTaskScheduleSerializer30",
					"com.dynatrace.diagnostics.server.serialization.serializer.ClientServerTaskScheduleSerializer30",
					"com.dynatrace.diagnostics.server.serialization.serializer.ClientServerScheduleReferenceSerializer30",
					"com.dynatrace.diagnostics.server.serialization.serializer.ClientServerRuleConfigReferenceSerializer30",
					"com.dynatrace.diagnostics.server.serialization.serializer.ClientServerMetricGroupReferenceSerializer30"
			}))
	private DO dataObject;
	@ExcludeFromSerializer({"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
			"com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory",
			"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
	private DO preparedDataObject;
	// Listed as ignored for every serializer; restore sets it only from a "rev" memento entry, and
	// getRevision otherwise generates a fresh one.
	@IgnoredBySerializers({"ANY"})
	private UUID revision;

	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface cache) {
		// The current key is the default, so a memento without "id" keeps it; getKeyId generates a
		// key first if none is set.
		setKeyId(memento.getString("id", getKeyId()));
		// With the default persistRevision of false, no revision is read and the object gets a
		// fresh one on the next getRevision.
		if (persistRevision()) {
			setRevision(memento.getUUID("rev", getRevision()));
		}
		// saveState writes this flag when there is no stateful data object; when the flag is
		// absent it defaults to false and a data object is built.
		if (!memento.getBoolean("dt_dataobject_null", false)) {
			// The field is assigned directly, so no revision change or prepared-object reset
			// happens here, and state is restored into the instance only if it is a
			// StatefulObjectInterface.
			this.dataObject = createDataObjectInstance(memento);
			if ((this.dataObject != null) && ((this.dataObject instanceof StatefulObjectInterface))) {
				((StatefulObjectInterface) this.dataObject).restoreState(memento, cache);
			}
		} else {
			this.dataObject = null;
		}
		setDirty(false);
	}

	protected abstract DO createDataObjectInstance(MementoInterface memento);

	protected ReferenceObject() {
		this((String) null);
	}

	public ReferenceObject(String keyId) {
		setKeyId(keyId);
	}

	// Committing through commitNewDataObject also gives the object a fresh revision; unlike the
	// key and data constructor, setDirty(false) is not called afterwards.
	public ReferenceObject(DO dataObject) {
		this();
		commitNewDataObject(dataObject);
	}

	public ReferenceObject(String keyId, DO dataObject) {
		this(keyId);
		commitNewDataObject(dataObject);
		setDirty(false);
	}

	// Assigns fields directly with no property-change event, keeping the given revision as is; the
	// assertions run only when assertions are enabled.
	public ReferenceObject(String keyId, DO dataObject, UUID revision) {
		assert (keyId != null) : "keyId is null";
		assert (dataObject != null) : "dataObject is null";
		assert (revision != null) : "revision is null";
		this.keyId = keyId;
		this.dataObject = dataObject;
		this.revision = revision;
	}

	// Fills a missing key with a random UUID string, so the first call on a key-less object fixes
	// its identity; hasKeyId and isReferenceFor read the field and never trigger this.
	@Override
	public final String getKeyId() {
		if (this.keyId == null) {
			this.keyId = UUID.randomUUID().toString();
		}
		return this.keyId;
	}

	@Override
	public boolean hasKeyId(String keyId) {
		return (this.keyId != null) && (this.keyId.equals(keyId));
	}

	@Override
	public boolean hasKeyId() {
		return this.keyId != null;
	}

	// Null means no foreign keys, and compareForeignKeys and hashCodeWithForeignKeys handle null
	// accordingly.
	@Override
	public String[] getForeignKeys() {
		return null;
	}

	@Override
	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}

	/**
	 * @return the name under which the user interface shows this object; by default its key ID.
	 */
	public String getDisplayName() {
		return getKeyId();
	}

	// Applies the new key unless the display name differs from the key and the new key equals that
	// display name. Example: key "k1", display name "Load": a new key "Load" leaves "k1", while
	// "Other" or null replaces it; with the default display name equal to the key, any new key is
	// applied.
	public final void updateKeyId(String defaultNewKeyId) {
		if ((this.keyId == null) || (this.keyId.isEmpty())) {
			setKeyId(defaultNewKeyId);
			return;
		}
		String oldKeyId = getDisplayName();
		if (this.keyId.equals(oldKeyId)) {
			setKeyId(defaultNewKeyId);
			return;
		}
		if ((defaultNewKeyId == null) || (!defaultNewKeyId.equals(oldKeyId))) {
			setKeyId(defaultNewKeyId);
		}
	}

	protected boolean persistRevision() {
		return false;
	}

	@Override
	public boolean isReferenceFor(String key) {
		// A missing key id matches no key; the check reads the field, so it does not fill the id.
		return (this.keyId != null) && this.keyId.equals(key);
	}

	@Override
	public abstract String getMementoTypeId();

	// A data object that is not a StatefulObjectInterface is recorded with the null flag, so after
	// restore it comes back as null.
	@Override
	public void saveState(MementoInterface result, MementoCacheInterface cache) {
		result.putString("id", getKeyId());
		if (persistRevision()) {
			result.putUUID("rev", getRevision());
		}
		if ((this.dataObject != null) && ((this.dataObject instanceof StatefulObjectInterface))) {
			((StatefulObjectInterface) this.dataObject).saveState(result, cache);
		} else {
			result.putBoolean("dt_dataobject_null", true);
		}
		setDirty(false);
	}

	@Override
	public final DO getDataObjectReadOnly() {
		return this.dataObject;
	}

	public final DO getPreparedDataObject() {
		return this.preparedDataObject;
	}

	@Override
	public final DO getNewDataObjectForModification() {
		if (this.dataObject == null) {
			return null;
		}
		DO copy = null;
		try {
			copy = (DO) this.dataObject.deepCopy();
		} catch (Exception localException) {
		}
		return copy;
	}

	// Only a different instance counts as a change, so committing the same object again keeps the
	// revision and the staged object; otherwise the staged object is dropped.
	@Override
	public void commitNewDataObject(DO dataObject) {
		if (this.dataObject == dataObject) {
			return;
		}
		this.dataObject = dataObject;
		changeRevision();
		revertPreparedDataObject();
	}

	private void commitDataObjectWithRevision(DO dataObject, UUID revision) {
		if (this.dataObject == dataObject) {
			return;
		}
		this.dataObject = dataObject;
		setRevision(revision);
		revertPreparedDataObject();
	}

	@Override
	public final void commitNewDataObjectUntyped(Object dataObject) {
		commitNewDataObject((DO) dataObject);
	}

	// Staging touches neither the committed object nor the revision until
	// commitPreparedDataObject.
	@Override
	public final void prepareDataObject(DO dataObject) {
		this.preparedDataObject = dataObject;
	}

	@Override
	public final void prepareDataObjectUntyped(Object dataObject) {
		prepareDataObject((DO) dataObject);
	}

	@Override
	public final void commitPreparedDataObject() {
		// With nothing staged this does nothing; otherwise the staged object is committed, gets a
		// new revision and the staging slot is cleared by commitNewDataObject.
		if (this.preparedDataObject != null) {
			commitNewDataObject(this.preparedDataObject);
		}
	}

	@Override
	public final void revertPreparedDataObject() {
		this.preparedDataObject = null;
	}

	// Only a registered live object (positive ID) is marked deleted by negating its ID, for
	// example 7 becomes -7, and gets a new revision; zero or negative IDs are left alone.
	@Override
	public final void invalidate() {
		if (this.runtimeId > 0) {
			this.runtimeId = (-this.runtimeId);
			changeRevision();
		}
	}

	// Valid means not deleted (ID zero or positive) and holding a committed data object, so an
	// unregistered object with data counts as valid.
	@Override
	public final boolean isValid() {
		return (this.runtimeId >= 0) && (this.dataObject != null);
	}

	@Override
	public final boolean isRegistered() {
		return this.runtimeId != 0;
	}

	@Override
	public final void changeRevision() {
		setRevision(UUID.randomUUID());
	}

	// Fires "rev" with old and new values; a ReferenceObjectContainer holding this object listens
	// and renews its own revision in response.
	@Override
	public final void setRevision(UUID revision) {
		UUID old = this.revision;
		this.revision = revision;
		firePropertyChange("rev", old, revision);
	}

	@Override
	public final UUID getRevision() {
		if (this.revision == null) {
			this.revision = UUID.randomUUID();
		}
		return this.revision;
	}

	@Override
	public final boolean isEqualToRevision(Revisionable other) {
		return Revisions.isEqualToRevision(this, other);
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE).append("keyId", getKeyId())
				.append("revision", getRevision()).toString();
	}

	@Override
	public String toShortString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("keyId", getKeyId()).toString();
	}

	// Equality uses only the runtime class and the raw key field, not getKeyId, so two key-less
	// objects of the same class are equal and no key is generated; hashCode follows the same rule.
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}
		ReferenceObject<?> that = (ReferenceObject) o;
		return this.keyId != null ? this.keyId.equals(that.keyId) : that.keyId == null;
	}

	// Two null arrays compare equal; one null array or different lengths compare unequal;
	// otherwise entries are compared in order.
	protected boolean compareForeignKeys(ReferenceObject<DO> otherObject) {
		String[] myForeignKeys = getForeignKeys();
		String[] otherForeignKeys = otherObject.getForeignKeys();
		if ((myForeignKeys == null) && (otherForeignKeys != null)) {
			return false;
		}
		if ((myForeignKeys != null) && (otherForeignKeys == null)) {
			return false;
		}
		if ((myForeignKeys == null) && (otherForeignKeys == null)) {
			return true;
		}
		if (myForeignKeys.length != otherForeignKeys.length) {
			return false;
		}
		for (int i = 0; i < myForeignKeys.length; i++) {
			String myForeignKey = myForeignKeys[i];
			String otherForeignKey = otherForeignKeys[i];
			if ((myForeignKey == null) && (otherForeignKey != null)) {
				return false;
			}
			if ((myForeignKey != null) && (otherForeignKey == null)) {
				return false;
			}
			if ((myForeignKey == null) && (otherForeignKey == null)) {
				break;
			}
			if (!myForeignKey.equals(otherForeignKey)) {
				return false;
			}
		}
		return true;
	}

	// Folds non-null keys as result * 13 + hash; keys "a" and "b" give 97 * 13 + 98 = 1359, and a
	// null entry is skipped without multiplying.
	protected int hashCodeWithForeignKeys() {
		int result = 0;
		String[] foreignKeys = getForeignKeys();
		if (foreignKeys != null) {
			for (String key : foreignKeys) {
				if (key != null) {
					result = result * 13 + key.hashCode();
				}
			}
		}
		return result;
	}

	@Override
	public int hashCode() {
		return this.keyId != null ? this.keyId.hashCode() : 0;
	}

	// Uses getKeyId, so comparing generates missing keys on both sides; a null argument yields 0.
	@Override
	public int compareTo(ReferenceObjectInterface<DO> o) {
		if (o == null) {
			return 0;
		}
		return getKeyId().compareTo(o.getKeyId());
	}

	@Override
	public void setRuntimeId(int id) {
		this.runtimeId = id;
	}

	@Override
	public int getRuntimeId() {
		return this.runtimeId;
	}

	// The committed data object is cloned so the copy can be edited apart from the original.
	@Override
	public ReferenceObject<DO> clone() {
		ReferenceObject<DO> clone = (ReferenceObject) super.clone();
		if (this.dataObject != null) {
			clone.dataObject = ((DO) this.dataObject.clone());
		}
		return clone;
	}

	@Override
	public boolean hasBeenDeleted() {
		return this.runtimeId < 0;
	}

	// The staged object takes precedence, so references reflect pending edits; with no staged or
	// committed data, and with the default overload below, the result is null.
	@Override
	public final Iterator<? extends ReferenceObjectInterface<?>> referenceIterator() {
		DataObjectInterface dataObject = getPreparedDataObject();
		if (dataObject == null) {
			dataObject = getDataObjectReadOnly();
		}
		if (dataObject == null) {
			return null;
		}
		return referenceIterator((DO) dataObject);
	}

	// Subclasses override this to list the references held inside the given data object.
	protected Iterator<? extends ReferenceObjectInterface<?>> referenceIterator(DO dataObject) {
		return null;
	}

	// Null or empty collections never cause a rename. Otherwise PasteUtils proposes a unique copy
	// name from the current key, and only when it differs is the key replaced and the revision
	// renewed, returning true.
	public boolean renameIfNecessary(Iterable<? extends ReferenceObjectInterface<?>> existingRefObjs) {
		if (existingRefObjs == null) {
			return false;
		}
		if (!existingRefObjs.iterator().hasNext()) {
			return false;
		}
		String oldKeyId = getKeyId();

		String newKeyId = PasteUtils.findUniqueCopyNameForReferenceObject(oldKeyId, existingRefObjs);
		if (newKeyId.equals(oldKeyId)) {
			return false;
		}
		setKeyId(newKeyId);
		changeRevision();
		return true;
	}

	@Override
	public ReferenceObjectInterface.ReferenceObjectType getReferenceObjectType() {
		return null;
	}
}
