/*
 * Declares the contract for a store of references addressed by integer runtime id: single and bulk
 * store and removal, lookup, size, debug output and a construction timestamp.
 */
package com.dynatrace.diagnostics.sdk.core;

public interface ReferenceManagerInterface {

	public ReferenceObjectInterface<? extends DataObjectInterface> get(
		int runtimeId);

	public ReferenceObjectInterface<? extends DataObjectInterface> synchronize(
		ReferenceObjectInterface<? extends DataObjectInterface> reference);

	/**
	 * The checked exception is the one nested in the ReferenceManager class, so every
	 * implementation of this interface depends on that class.
	 */
	public void synchronizeAll(ReferenceObjectIterable referenceIterator)
		throws ReferenceManager.ReferenceManagerException;

	public void remove(ReferenceObjectInterface<? extends DataObjectInterface> reference);

	public void removeAll(ReferenceObjectIterable referenceIterator)
		throws ReferenceManager.ReferenceManagerException;

	public void remove(int runtimeId);

	public int size();

	public void setDebug(boolean debugEnabled);

	public void debug();

	/**
	 * Besides a time value, an implementation may return one of the two negative constants below.
	 */
	public long getConstructionTimeStamp();

	/**
	 * Indicates that the ReferenceManager does not support a construction
	 * timestamp.
	 */
	public static final long CONSTRUCTION_TIMESTAMP_NOT_SUPPORTED = -2;

	/**
	 * Indicates that the ReferenceManager has not yet been initialized.
	 */
	public static final long CONSTRUCTION_TIMESTAMP_NOT_INITIALIZED = -1;
}
