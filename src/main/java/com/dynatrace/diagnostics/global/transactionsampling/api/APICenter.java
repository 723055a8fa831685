package com.dynatrace.diagnostics.global.transactionsampling.api;

import com.dynatrace.diagnostics.util.modern.WeakCache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The APICenter holds all available APIs in cache, and provides direct access to the APIs
 * by id.
 * 
 * All distinct APIs are stored in the {@link APIDescriptorCache} to avoid duplicates and the
 * {@link APIDescriptor}s contain API specific information, such as allow span suppression. 
 */
public final class APICenter {

	/**
	 * Index 0 always holds DEFAULT_API and is given out for null or unknown input.
	 */
	public static final int UNKNOWN_API_INDEX = 0;

	private static class APIDescriptorCacheImpl 
	extends WeakCache<APIDescriptor> 
	implements APIDescriptorCache {

		APIDescriptorCacheImpl(int initialCapacity) {
			super(new ConcurrentHashMap<>(initialCapacity));
		}

		@Override
		public APIDescriptor cache(APIDescriptor obj) {
			return this.add(obj);
		}
	}

	public static final APIDescriptor DEFAULT_API = 
		new APIDescriptor("-", true, true);
	public static final String API_PLACEHOLDER = "<api unknown>";

	private static final APIDescriptorCache descriptorCache = new APIDescriptorCacheImpl(512);
	/**
	 * This array is indexed by API index. It is replaced with a bigger one under the lock, and
	 * readers outside the lock see it through the volatile count.
	 */
	private static APIDescriptor[] descriptors = new APIDescriptor[512];
	private static volatile int descriptorCount = 0;
	private static final Object lock = new Object(); // to sync access to intern the descriptors

	static {
		// Slot 0 is filled first so that registered APIs start at index 1.
		descriptors[descriptorCount++] = DEFAULT_API;
	}
	
	/**
	 * Resets all information and returns to defaults
	 */
	public static void clear()
	{
		// The count is reset to 1 so that DEFAULT_API stays at index 0. Old array entries are not
		// cleared and get overwritten by later registrations.
		descriptorCount = 1;
		descriptorCache.clear();
	}

	public static int createAPIDescriptor(APIRule apiHolder) {
		if (apiHolder == null) {
			return UNKNOWN_API_INDEX;
		}
		return register(new APIDescriptor(apiHolder.getApi(), 
				apiHolder.isSuppressionAllowed(), false));
	}
	
	public static int createCustomAPIDescriptor(APIRule apiHolder) {
		if (apiHolder == null) {
			return UNKNOWN_API_INDEX;
		}
		return register(new APIDescriptor(apiHolder.getApi(), 
				apiHolder.isSuppressionAllowed(), false, true));
	}

	public static int createAPIDescriptor(String api, boolean allowsSuppression) {
		return register(new APIDescriptor(api, allowsSuppression, true));
	}
	
	public static int createAPIDescriptor(String api, boolean allowsSuppression, boolean isGeneratedApi) {
		return register(new APIDescriptor(api, allowsSuppression, isGeneratedApi));
	}

	public static int createAPIDescriptor(String api, boolean allowsSuppression, boolean isGeneratedApi, boolean isCustomApi) {
		return register(new APIDescriptor(api, allowsSuppression, isGeneratedApi, isCustomApi));
	}
	

	public static int createAPIDescriptor(APIDescriptor api) {
		
		if (api == null) {
			return UNKNOWN_API_INDEX;
		}
		return register(api);
	}
	
	/**
	 * Retrieves the index of an existing APIDescriptor or registers the given one, if not yet available.
	 * @param descriptor the descriptor to look up or register
	 * @return the index of the cached descriptor, or UNKNOWN_API_INDEX for null
	 */
	private static int register(APIDescriptor descriptor) {
		if (descriptor != null) {

			// If there is already a descriptor, return, no locking needed
			final APIDescriptor tmp = descriptorCache.get(descriptor);
			// This is a fast path without the lock; the check is repeated under the lock so that
			// two racing threads cannot register equal descriptors twice.
			if (tmp != null) {
				return tmp.getApiIndex();
			}

			synchronized(lock) {
				final APIDescriptor tmp2 = descriptorCache.get(descriptor);
				if (tmp2 != null) {
					return tmp2.getApiIndex();
				}
				
				final int index = descriptorCount;
				// When full, the capacity doubles, for example 512 slots become 1024.
				if (index >= descriptors.length) {
					APIDescriptor[] temp = new APIDescriptor[descriptors.length*2];
					System.arraycopy(descriptors, 0, temp, 0, descriptors.length);
					descriptors = temp;
				}

				// Must insert into descriptor array *before* storing into descriptorCache Hashmap!
				// Otherwise, unsynced getApi() might get an APIDescriptor not yet fully initialized.
				descriptors[index] = descriptor;
				descriptorCount++;
				// The index is set on the descriptor object itself, so the same instance must not
				// be registered again with a different value.
				descriptor.setApiIndex(index);
				
				final APIDescriptor returned = descriptorCache.cache(descriptor);
				assert returned == descriptor;
				
				return index;
			}
		}
		
		return UNKNOWN_API_INDEX;
	}

	/**
	 * @param apiDescriptorId the id of the API to retrieve
	 * @return the respective APIDescriptor or DEFAULT_API, if none found
	 */
	public static APIDescriptor getAPI(int apiDescriptorId) {
		final APIDescriptor desc;
		// Only ids in (0, descriptorCount) are looked up; 0, negative or too large ids give
		// DEFAULT_API.
		if (apiDescriptorId > UNKNOWN_API_INDEX && apiDescriptorId < descriptorCount) {
			desc = descriptors[apiDescriptorId];
			assert desc != null : "api at idx "+apiDescriptorId+" not found";
			assert desc.getApiIndex() == apiDescriptorId;
		} else {
			desc = DEFAULT_API;
		}
		return desc;
	}
	
	public static APIDescriptor findApi(String api) {
		synchronized(lock) {
			for(int i=0; i<descriptorCount; i++) {
				// This is a linear scan that returns the first name match, ignoring the flags, so
				// descriptors that differ only in flags give back the earliest one.
				if (descriptors[i].getApi().equals(api)) {
					return descriptors[i];
				}
			}
		}
		return null;
	}

	/**
	 * @return all registered APIs
	 */
	public static List<APIDescriptor> getAllApis(){
		synchronized(lock) {
			// The list is presized to the array capacity, not the count.
			final ArrayList<APIDescriptor> result = new ArrayList<APIDescriptor>(descriptors.length);
			for(int api=0; api < descriptorCount; api++) {
				result.add(descriptors[api]);
			}
			return result;
		}
	}

}
