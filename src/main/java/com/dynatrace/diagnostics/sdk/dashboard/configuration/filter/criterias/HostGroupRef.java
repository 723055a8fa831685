package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias;

import com.dynatrace.diagnostics.sdk.cmdb.CmdbHostgroupReference;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.UUID;
import java.util.logging.Logger;

@SerializedBy("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
public class HostGroupRef extends AbstractStatefulObject {

	public static final String MEMENTO_TYPE_ID = "hostgroupref";

	private static final Logger LOGGER = Logger.getLogger(HostGroupRef.class.getName());

	// Serialization constants
	private static final String NAME_KEY = "name";
	private static final String DESCRIPTION_KEY = "description";
	private String name;
	private String description;

	public HostGroupRef() {
		super();
		// Default name used when no name is given.
		this.name = "Unknown";
	}

	public HostGroupRef (String name){
		super();
		this.name = name;
	}


	public HostGroupRef (CmdbHostgroupReference ref){
		this.name = ref.getKeyId();
		// The description is empty rather than null when the reference has no readable data
		// object.
		this.description = (ref.getDataObjectReadOnly() == null)?"":ref.getDataObjectReadOnly().getDescription();
	}

	public HostGroupRef(MementoInterface memento) {
		restoreState(memento);
	}

	/**
	 * Returns the type ID of the memento that is saved by this object.
	 *
	 * @return the type ID of the memento that is saved by this object.
	 */
	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	/**
	 * Restores the state of the object from the memento. Falls back to a random UUID as name
	 * if the memento holds no name.
	 *
	 * @param memento The memento to restore state from.
	 * @param objectCache The memento cache for restoring.
	 */
	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface objectCache) {
		name = memento.getString(NAME_KEY, null);
		description = memento.getString(DESCRIPTION_KEY, null);
		if (name == null) {
			// The name is never left null after a restore, because hashCode and equals call
			// getId().
			name = UUID.randomUUID().toString();
			LOGGER.warning(
					"Could not restore UUID from memento with type " + MEMENTO_TYPE_ID + ". Using random UUID instead.");
		}
	}

	/**
	 * Saves the state of the object into the memento.
	 *
	 * @param memento          The memento to save the state of the object to.
	 * @param mementoCacheInfo The memento cache for saving mechanism.
	 */
	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface mementoCacheInfo) {
		memento.putString(NAME_KEY, getName());
		memento.putString(DESCRIPTION_KEY, getDescription());
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String toString (){
		return getName();
	}

	public String getId() {
		return getName();
	}

	@Override
	public boolean equals(Object obj) {
		// Equal either by the superclass rule or by having the same name. A null name here throws.
		boolean result = super.equals(obj);
		if (!result) {
			result = obj instanceof HostGroupRef && this.getId().equals(((HostGroupRef) obj).getId());
		}
		return result;
	}

	@Override
	public int hashCode() {
		// Based on the name only, consistent with the name comparison in equals. A null name
		// throws.
		return getId().hashCode();
	}
}
