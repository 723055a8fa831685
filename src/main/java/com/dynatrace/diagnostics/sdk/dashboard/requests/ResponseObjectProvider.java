package com.dynatrace.diagnostics.sdk.dashboard.requests;

import com.dynatrace.diagnostics.sdk.core.MemoryHeapState;
import com.dynatrace.diagnostics.sdk.core.MemoryManagerInterface;

/** e.g. a portlet-response object which can wait for memory validation result */
public interface ResponseObjectProvider<T> {

	/**
	 * sets the memory manager used to control if the responseObject should get requested
	 * @param memoryManager	memory manager used to control if the responseObject should get requested / has been retrieved
	 */
	public void setMemoryManager(MemoryManagerInterface memoryManager);
	
	/**
	 * gets the response-object, e.g. a portlet-data response object (if ready; otherwise NULL is returned)
	 * @return	portlet-data response object if ready, otherwise NULL is returned
	 */
	public T getResponseObject();

	/**
	 * validates the passed object
	 * @param handlingObject	the object to validate
	 * @return	the validated object
	 */
	public T validate(T handlingObject);

	/**
	 * gets the current state of the memory-heap
	 * @return	current state of the memory-heap
	 */
	public MemoryHeapState getMemoryState();
	
	/**
	 * gets the lock-object to prevent modifying content while different threads call the validate() and the getResponseObject method in parallel
	 * @return	lock-object to prevent concurrent modification
	 */
	public Object getLockObject();
}
