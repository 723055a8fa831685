/*
 * References a host by its address string. The address is saved and restored under one memento
 * key, and equality and hash code depend on it alone, which is what lets sets of host references
 * find a host by name.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias;

import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;

/**
 * Refers to a host by its address (name). Equal when the addresses are equal.
 */
public class HostRef extends AbstractStatefulObject {

	public static final String MEMENTO_TYPE_ID = "hostref"; //$NON-NLS-1$
	private static final String ADDRESS_KEY = "address"; //$NON-NLS-1$

	private String address;

	public HostRef() {
	}

	public HostRef(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		memento.putString(ADDRESS_KEY, address);
	}

	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface cache) {
		// A missing key leaves the address null.
		address = memento.getString(ADDRESS_KEY, null);
	}

	@Override
	protected AbstractStatefulObject createInstanceForCopy() {
		return new HostRef();
	}

	@Override
	public boolean equals(Object obj) {
		// Two null addresses are equal, which matches hashCode giving 0 for null.
		return obj instanceof HostRef && (address == null ? ((HostRef) obj).address == null
				: address.equals(((HostRef) obj).address));
	}

	@Override
	public int hashCode() {
		return address == null ? 0 : address.hashCode();
	}

	@Override
	public String toString() {
		// Returns the bare address, which may be null.
		return address;
	}
}
