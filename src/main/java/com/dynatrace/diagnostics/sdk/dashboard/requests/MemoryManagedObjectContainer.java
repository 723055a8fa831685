package com.dynatrace.diagnostics.sdk.dashboard.requests;

import java.util.Collection;

/**
 * 
 * Container for memory key relevant objects that are reused.
 * 
 **/
public class MemoryManagedObjectContainer<T> {

	/**
	 * The collection is shared and not copied; access should be guarded by synchronizing on
	 * lockObject.
	 */
	private Collection<T> reusableObjects = null;
	private Object lockObject = null;

	/**
	 * Creates a new container for memory intensive objects that are reused.
	 * @param reusableObjects a collection of objects to reuse
	 * @param lockObject the object to use for synchronizing the access to the proviced collection
	 */
	public MemoryManagedObjectContainer(final Collection<T> reusableObjects, final Object lockObject) {
		this.reusableObjects = reusableObjects;
		this.lockObject = lockObject;
	}

	/**
	 * @return the collection of objects to reuse
	 */
	public Collection<T> getReusableObjects() {
		return reusableObjects;
	}

	/**
	 * @return the lockObject
	 */
	public Object getLockObject() {
		return lockObject;
	}
	
	

}
