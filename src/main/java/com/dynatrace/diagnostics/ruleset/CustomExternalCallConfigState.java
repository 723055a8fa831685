/*
 * Makes a CustomExternalCallConfig storable in a memento by writing its group name and instance
 * name as two string attributes and reading them back. restoreState passes the current values as
 * defaults, so an attribute missing from the memento keeps what the object already holds. clone
 * copies through the copy constructor instead of calling super.clone.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.global.customexternalcalls.CustomExternalCallConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;

import java.io.Serializable;

/**
 * A CustomExternalCallConfig object which implements the {@link StatefulObjectInterface}.<br>
 * Used for saving and restoring CustomExternalCallConfig with the {@link MementoInterface}.
 *
 */
public class CustomExternalCallConfigState extends CustomExternalCallConfig implements StatefulObjectInterface, Serializable {
	
	private static final long serialVersionUID = 4276864848174429281L;
	
	/**
	 * Memento type id of this class.
	 */
	public static final String MEMENTO_TYPE_ID = "customexternalcall";
	
	/**
	 * These keys are used by both saveState and restoreState, so changing either one stops
	 * previously stored values from being read back.
	 */
	public static final String ATTRIBUTE_GROUP_NAME = "groupname";
	public static final String ATTRIBUTE_INSTANCE_NAME = "instancename";
	/**
	 * Constructor.
	 */
	public CustomExternalCallConfigState() {
		super();
	}
	
	/**
	 * Copy Constructor
	 * @param cls the CustomExternalCallConfig object to copy
	 */
	public CustomExternalCallConfigState(CustomExternalCallConfig cls) {
		super(cls);
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	@Override
	public void restoreState(MementoInterface mi, StatefulObjectCacheInterface soci) {
		// The getter's current value serves as the fallback, so restoring from a memento without a
		// group name leaves the group name unchanged.
		this.setGroupName(mi.getString(ATTRIBUTE_GROUP_NAME, getGroupName()));
		this.setInstanceName( mi.getString(ATTRIBUTE_INSTANCE_NAME, getInstanceName()));
	}

	@Override
	public void saveState(MementoInterface mi, MementoCacheInterface mci) {
		mi.putString(ATTRIBUTE_GROUP_NAME , getGroupName());
		mi.putString(ATTRIBUTE_INSTANCE_NAME, getInstanceName());
	}

	@Override
	public CustomExternalCallConfigState clone() {
		// Building the copy with the copy constructor yields a new CustomExternalCallConfigState
		// whose fields are set from this one.
		return new CustomExternalCallConfigState(this);
	}
}
