package com.dynatrace.diagnostics.sdk.dashboard.requests;

import com.dynatrace.diagnostics.sdk.core.MemoryHeapState;
import com.dynatrace.diagnostics.sdk.core.MemoryManagerInterface;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A response object provider which controls the creation and reuse of memory intensive objects in order to optimize the memory usage.
 *
 * @param <T> the type of the object to be managed by this provider
 */
public abstract class MemoryManagedObjectProvider<T> implements ResponseObjectProvider<T> {

	private static final Logger logger = Logger.getLogger(MemoryManagedObjectProvider.class.getName());
	
	private Level logLevel = Level.FINE;
	
	private final T bufferedObject;
	
	private MemoryManagedObjectContainer<T> reusableContainer = null;

	private Iterator<T> reusableIterator;
	
	private MemoryManagerInterface memoryManager;
	
	private boolean canCreateObjects = true;
	private boolean gcPending = true;

	private MemoryHeapState memoryState = MemoryHeapState.Unknown;
	
	/**
	 * Creates an instance of the object to be managed by this provider.
	 * @return a new instance of the managed object.
	 */
	protected abstract T createObjectInstance();
	
	/**
	 * Resets the specified object before the next use.
	 * @param object the object to be reset.
	 */
	protected abstract void resetObject(T object);
	
	/**
	 * Creates a new response object provider. Subclasses call this constructor to initialize the buffered instance.
	 */
	protected MemoryManagedObjectProvider(){
		// Calls the abstract factory from the constructor, so subclass fields are not yet
		// initialized when createObjectInstance runs.
		bufferedObject = createObjectInstance();
		if (bufferedObject == null){
			throw new IllegalStateException("temporary buffer object must not be null");
		}
	}
	
	/**
	 * Sets the next reusable objects.
	 * @param reusableObjects the objects for this provider.
	 */
	public final void setReusableObjects(final MemoryManagedObjectContainer<T> reusableObjects){
		// Incomplete containers are ignored and the previous container and iterator stay in use.
		if (reusableObjects != null && reusableObjects.getReusableObjects() != null && reusableObjects.getLockObject() != null){
			reusableContainer = reusableObjects;
			reusableIterator = reusableContainer.getReusableObjects().iterator(); 
		}
	}
	
	/**
	 * @return the object to synchronize thread access for this provider.
	 */
	@Override
	public final Object getLockObject(){
		if (reusableContainer != null){
			return reusableContainer.getLockObject();
		}
		// Null when no container was set, so callers cannot lock on the result without checking
		// it.
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public MemoryHeapState getMemoryState(){
		
		return memoryState;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void setMemoryManager(final MemoryManagerInterface memoryManager){
		this.memoryManager = memoryManager;
		
		if (canCreateObjects && memoryManager != null){

			MemoryHeapState heapState = memoryManager.getMemoryHeapState();
		
			// The collection is requested at most once over the provider's lifetime, on the first
			// non-Ok heap state.
			if (gcPending && heapState != MemoryHeapState.Ok){
				gcPending = false;
				System.gc();
			}
			
			if (heapState != MemoryHeapState.ThresholdViolation){
				memoryState = MemoryHeapState.Ok;
			}
			else{
				memoryState = MemoryHeapState.ThresholdViolation;
				// Creation is switched off for good; no code path turns canCreateObjects back on.
				canCreateObjects = false;
			}
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final T getResponseObject(){
		T response = null;
		
		// The iterator is not synchronized here; callers must hold getLockObject() while
		// requesting objects.
		if (reusableIterator != null && reusableIterator.hasNext()){ //NOSONAR synchronize outside provider by using getLockObject().
			response = reusableIterator.next();
		}
		
		if (response != null){
			if (logger.isLoggable(logLevel)){
				logger.log(logLevel, "Reusable object available, reseting values");
			}
			// A reused object is reset before it is handed out again, so values from its last use
			// never leak through.
			resetObject(response); 
			
		}
		else {
			if (canCreateObjects && memoryManager != null){
				MemoryHeapState heapState = memoryManager.getMemoryHeapState();
				
				if (gcPending && heapState != MemoryHeapState.Ok){
					gcPending = false;
					System.gc();
				}
				
				if (heapState != MemoryHeapState.ThresholdViolation){
					if (logger.isLoggable(logLevel)){
						logger.log(logLevel, "Heap memory available, creating new object instance");
					}
					response = createObjectInstance();
					memoryState = MemoryHeapState.Ok;
				}
				else{
					if (logger.isLoggable(logLevel)){
						logger.log(logLevel, "Low memory: skip creating new object instances");
					}
					memoryState = MemoryHeapState.ThresholdViolation;
					canCreateObjects = false;
				}
			}
			
			if (response == null){
				if (logger.isLoggable(logLevel)){
					logger.log(logLevel, "No reusable or created object available, using buffered object instance");
				}
				// Fallback when nothing else is available, so this method never returns null; the
				// one buffered instance is shared and reset on every use.
				response = bufferedObject;
				resetObject(response);
			}
		}
		
		return response;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final T validate(final T response) {
		// Identity comparison: handing out the shared buffer must be reported as no object, so
		// callers do not keep it.
		if (response == bufferedObject){
			if (logger.isLoggable(logLevel)){
				logger.log(logLevel, "response object is buffered, return null instead");
			}
			return null;
		}
		return response;
	}

	/**
	 * @return the current memory manager for this provider
	 */
	public MemoryManagerInterface getMemoryManager() {
		return memoryManager;
	}

}
