package com.dynatrace.diagnostics.global.transactionsampling.api;

/**
 * The {@link APIDescriptorCache} is responsible for storing information
 * about all currently used APIs.
 * 
 * @see APICenter
 */
public interface APIDescriptorCache {

	/**
	 * Caches an APIDescriptor, which might be a new instance 
	 * or an existing one, depending on the descriptors value.
	 * @return the instance that really is cached, should have the
	 * same value as descriptor
	 */
	public APIDescriptor cache(APIDescriptor descriptor);
	
	/**
	 * Gets a matching APIDescriptor if it exists.
	 * @return the cached value or null
	 */
	public APIDescriptor get(APIDescriptor descriptor);
	
	/**
	 * Tells if an APIDescriptor is cached
	 */
	public boolean contains(APIDescriptor descriptor);
	
	/**
	 * @return the number of APIDescriptors that are currently cached.
	 */
	public int size();
	
	/**
	 * Clear all cached APIs
	 */
	public void clear();
}
