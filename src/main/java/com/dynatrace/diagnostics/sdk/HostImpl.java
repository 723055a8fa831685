package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.pdk.PluginEnvironment;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoBuilder;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.Serializable;

/**
 * <p>
 * Default host implementation. Represents a virtual host for collector measures and the nodes/paths in the stores which
 * are not related to an Agent.
 * </p>
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
public class HostImpl extends AbstractStatefulObject implements PluginEnvironment.Host, Serializable {

	private static final long serialVersionUID = 1L;

	// settings
	private String address;

	public static final String MEMENTO_TYPE_ID = "host";

	// mementos
	private static final String NAME_KEY = "name";

	private static final String RUNTIME_ID_KEY = "runtimeid";
	
	private int runtimeId = 0;

	/**
	 * <p>
	 * Creates a new host with the given address.
	 * </p>
	 * 
	 * @param address
	 *            the address of the host
	 */
	public HostImpl(String address) {
		this.address = address;
	}

	/**
	 * <p>
	 * Creates an empty host.
	 * </p>
	 */
	public HostImpl() {
		this.address = null;
	}
	
	@Override
	public String getAddress() {
		return address;
	}

	/**
	 * <p>
	 * Sets the address of the host.
	 * </p>
	 * 
	 * @param address
	 *            the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	@Override
	public void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface memCache) {
		// When a key is missing, the current field value is kept as the default, so a partial
		// memento does not clear the address or runtime id.
		this.address = memento.getString(NAME_KEY, this.address);
		this.runtimeId = memento.getInteger(RUNTIME_ID_KEY, this.runtimeId);
	}

	@Override
	public MementoInterface saveState() {
		return MementoBuilder.saveState(this);
	}
	
	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface memCache) {
		// The address is stored under the "name" key. Save and restore must keep using the same
		// keys.
		memento.putString(NAME_KEY, address);
		memento.putInteger(RUNTIME_ID_KEY, this.runtimeId);
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}
	
	@Override
	public String toString() {
		// This may return null for an empty host.
		return address;
	}

	public void setRuntimeId(int runtimeId) {
		this.runtimeId = runtimeId;
	}

	public int getRuntimeId() {
		return runtimeId;
	}

	/**
	 * The hash uses the same two fields as equals, address and runtime id, so equal hosts get
	 * equal hashes.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((address == null) ? 0 : address.hashCode());
		result = prime * result + runtimeId;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// The exact class must match, so a subclass instance never equals a HostImpl.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final HostImpl other = (HostImpl) obj;
		if (address == null) {
			if (other.address != null) {
				return false;
			}
		} else if (!address.equals(other.address)) {
			return false;
		}
		if (runtimeId != other.runtimeId) {
			return false;
		}
		return true;
	}


}
