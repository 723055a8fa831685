/*
 * Represents a host whose only state is a name, which getAddress and toString return. The name is
 * saved into a memento under the "name" key and restored from it. The same name drives equality
 * and hashing.
 */
package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.pdk.PluginEnvironment;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoBuilder;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;

import java.io.Serializable;

public class Host30Impl extends AbstractStatefulObject implements PluginEnvironment.Host, Serializable {
	
	/** @serial */
	private static final long serialVersionUID = 1L;

	/**
	 * Memento type id returned by getMementoTypeId.
	 */
	public static final String MEMENTO_TYPE_ID = "host";
	
	private static final String NAME_TYPE = "name";

	private String name;
	
	public Host30Impl(String name) {
		this.name = name;
	}
	
	public Host30Impl() {
		this.name = null;
	}

	@Override
	public String getAddress() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	@Override
	public void restoreValidatedState(MementoInterface memento,
			StatefulObjectCacheInterface statefulObjectCache) {
		// Passes the current name as the fallback, so restoring from a memento without the "name"
		// key leaves the name as it was.
		this.name = memento.getString(NAME_TYPE, this.name);
	}

	@Override
	public MementoInterface saveState() {
		return MementoBuilder.saveState(this);
	}

	@Override
	public void saveState(MementoInterface memento,
			MementoCacheInterface mementoCache) {
		memento.putString(NAME_TYPE, this.name);
	}
	
	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	/**
	 * Equal only to an object of exactly this class with the same name, so a subclass instance
	 * never compares equal; name must be non-null here and in hashCode.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj != null && getClass().equals(obj.getClass())) {
			Host30Impl that = (Host30Impl) obj;
			return this.name.equals(that.name);
		}
		
		return false;
	}
	
	@Override
	public int hashCode() {
		return this.name.hashCode();
	}
	
	@Override
	public String toString() {
		return this.name;
	}
	
}
