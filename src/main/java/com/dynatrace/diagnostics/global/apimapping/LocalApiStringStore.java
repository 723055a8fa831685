/*
 * Represents one context's APIs as a bit set over a shared ApiStringMap, which maps bit indices to
 * API strings and answers the category questions. setApiBits only adds bits and clearApiBits only
 * removes them; after the first assignment, both replace apiBitSet with a modified clone instead
 * of changing the current set in place. If the very first non-empty set has exactly one bit,
 * singleApiBit and singleApiString cache that API so string lookups avoid the map, and any later
 * change resets them to -1 and null. Subclasses supply the priority map used for sorting and for
 * picking the most significant API.
 */
package com.dynatrace.diagnostics.global.apimapping;

import com.dynatrace.diagnostics.core.datacenter.shared.APICategory;
import com.dynatrace.diagnostics.util.compatible.OpenBitSet;
import com.dynatrace.diagnostics.util.modern.ApiAccessInterface;
import com.dynatrace.diagnostics.util.modern.ApiCategoryInterface;

import java.util.Arrays;
import java.util.logging.Logger;

/**
 * A local (context specific) API representation consisting of a global API store and a bit field indicating the API addresses concerning context represented.
 */
public abstract class LocalApiStringStore implements ApiAccessInterface, ApiCategoryInterface {
	private static final Logger LOG = Logger.getLogger(LocalApiStringStore.class.getName());
	/**
	 * Returned by getApiStrings only when no map is set and no single API is cached.
	 */
	private static final String[] UNKNOWN_API_ARRAY = {"<api unknown>"};

	/** 
	 * Bit set of the APIs of this context; copied before it is modified.
	 */ 
	protected volatile OpenBitSet apiBitSet;
	protected ApiStringMap apiStringMap;
	protected String singleApiString; // cached string of singleApiBit
	/**
	 * -1 means the single-API cache is off; it is set only by the first setApiBits call whose set
	 * has exactly one bit.
	 */
	protected int singleApiBit = -1;
	
	protected abstract ApiPriorityMap getApiPriorityMap();
	
	@Override
	public OpenBitSet setApiBits(OpenBitSet apiBits) {
		// Null and empty inputs leave all state unchanged; every path of this method returns null.
		if (apiBits == null) {
			return null;
		}
		
		long cardinality = apiBits.cardinality();
		
		if (cardinality == 0) {
			return null; // don't clear for empty API bits
		}
		
		// The first assignment keeps the caller's set itself, without copying; for example, bits
		// {5} make singleApiBit 5.
		if (this.apiBitSet == null) {
			if (cardinality == 1) {
				this.singleApiBit = apiBits.nextSetBit(0);
			}
			this.apiBitSet = apiBits;
			return null; // we have no old apis, so return null
		}
		
		// If every new bit is already present, the intersection count equals the new cardinality;
		// for example, current {1,3,5} and new {3,5} give 2 == 2, so nothing changes.
		if (OpenBitSet.intersectionCount(this.apiBitSet, apiBits) == cardinality ) {
			return null; // no need to set additional api bits, we have them
		}
		
		// the bit set DOES add something to our current bit set -> set new bits
		this.singleApiBit = -1; // invalidate cache
		this.singleApiString = null;
		// Cloning before the union leaves the previously stored set unchanged, including a set
		// adopted from a caller or returned earlier by getApiBitSet.
		this.apiBitSet = this.apiBitSet.clone(); // need to copy from now on since we will have read writes
		this.apiBitSet.union(apiBits);
		// note: we don't do any clearing of apis here
		return null;
	}

	/**
	 * Clear the bits from a bitset of a LocalApiStringStore. 
	 * 
	 * @param apiBits
	 *            bits to remove
	 */
	public void clearApiBits(OpenBitSet apiBits) {
		if (apiBits == null) {
			return;
		}
		
		if (this.apiBitSet == null) {
			return;
		}
		
		
		// This runs even when none of apiBits are present, so the single-API cache is dropped
		// anyway and later lookups go through the map.
		this.singleApiBit = -1; // invalidate cache
		this.singleApiString = null;
		this.apiBitSet = this.apiBitSet.clone();
		this.apiBitSet.remove(apiBits);
	}
	
	
	
	@Override
	public OpenBitSet getApiBitSet() {
		return apiBitSet;
	}
	
	@Override
	public String getEncodedApisString() {
		// With one cached API, its string is returned directly, without the priority map or the
		// formatter.
		if (this.singleApiBit >= 0) {
			return this.getSingleApiString();
		}
		return apiStringMap.getFormattedApis(apiBitSet, getApiPriorityMap());
	}
	
	private String getSingleApiString() {
		assert(this.singleApiBit >= 0);
		// The string is resolved once and kept; getApi returns "-" for an id beyond the map's
		// range, and that value would be cached as well.
		if (this.singleApiString == null) {
			this.singleApiString = apiStringMap.getApi(this.singleApiBit);
		}
		return this.singleApiString;
	}
	
	@Override
	public boolean hasApi(String api) {
		if (this.singleApiBit >= 0) {
			return this.getSingleApiString().equals(api);
		}
		return apiStringMap.hasApi(apiBitSet, api);
	}

	@Override
	public boolean hasAnyDatabaseApi() {
		return apiStringMap.hasAnyDatabaseApi(apiBitSet);
	}

	@Override
	public boolean hasAnyExceptionApi() {
		return apiStringMap.hasAnyExceptionApi(apiBitSet);
	}

	@Override
	public boolean hasAnyLoggingApi() {
		return apiStringMap.hasAnyLoggingApi(apiBitSet);
	}

	@Override
	public boolean hasAnyConnectionPoolApi() {
		return apiStringMap.hasAnyConnectionPoolApi(apiBitSet);
	}

	@Override
	public boolean hasAnyWebrequestApi() {
		return apiStringMap.hasAnyWebrequestApi(apiBitSet);
	}

	@Override
	public boolean hasJavaWebservicesApi() {
		return apiStringMap.hasJavaWebservicesApi(apiBitSet);
	}

	@Override
	public boolean hasWebserverApi() {
		return apiStringMap.hasWebserverApi(apiBitSet);
	}

	@Override
	public boolean hasPhpExecutionApi() {
		return apiStringMap.hasPhpExecutionApi(apiBitSet);
	}

	@Override
	public boolean hasPhpCompilationApi() {
		return apiStringMap.hasPhpCompilationApi(apiBitSet);
	}

	@Override
	public boolean hasPhpIncludeApi() {
		return apiStringMap.hasPhpIncludeApi(apiBitSet);
	}

	@Override
	public boolean hasPhpIncludeOnceApi() {
		return apiStringMap.hasPhpIncludeOnceApi(apiBitSet);
	}

	@Override
	public boolean hasPhpRequireApi() {
		return apiStringMap.hasPhpRequireApi(apiBitSet);
	}

	@Override
	public boolean hasPhpRequireOnceApi() {
		return apiStringMap.hasPhpRequireOnceApi(apiBitSet);
	}

	@Override
	public boolean hasPhpApi() {
		return apiStringMap.hasPhpApi(apiBitSet);
	}
	
	@Override
	public boolean hasMobileWebRequestApi() {
		return apiStringMap.hasMobileWebRequestApi(apiBitSet);
	}
	
	@Override
	public boolean hasAnyTransactionFlowExternalCallApi() {
		return this.apiStringMap.hasAnyTransactionFlowExternalCallApi(this.apiBitSet);
	}
	
	@Override
	public boolean hasAnyApiOfCategory(APICategory apiCategory) {
		return apiStringMap.hasApiOfCategory(apiCategory, this.apiBitSet);
	}

	@Override
	public String getMostSignificantApi() {
		if (this.singleApiBit >= 0) {
			return this.getSingleApiString();
		}
		return this.apiStringMap.getMostSignificantApiString(apiBitSet, getApiPriorityMap());
	}
	
	@Override
	public String[] getApiStrings() {
		if (this.singleApiBit < 0) {
			assert(apiStringMap != null);
			// With a map present, this returns the unsorted array from ApiStringMap.getApis, which
			// that map may cache and share between callers.
			return apiStringMap == null ? UNKNOWN_API_ARRAY : apiStringMap.getApis(this.apiBitSet);
		}
		
		// The assertion holds only because every change to apiBitSet after the first assignment
		// resets singleApiBit to -1.
		assert(apiBitSet.cardinality() == 1) : "cached single api but had " + apiBitSet.cardinality() + " apis";
		
		// Returns the per-id single-element array that the map caches, so callers must not modify
		// it.
		String[] apis = apiStringMap.getApis(this.singleApiBit, this.getSingleApiString());
		assert(Arrays.equals(apis, apiStringMap.getSortedApis(apiBitSet, getApiPriorityMap()))) : "Bad single api cache: cache="+Arrays.toString(apis)+" / real = "+Arrays.toString(apiStringMap.getSortedApis(apiBitSet, getApiPriorityMap()));
		
		return apis;
	}
	
	public int getSingleApiBit() {
		return this.singleApiBit;
	}
	
	public String getSingleApiBitString() {
		if (this.singleApiBit >= 0) {
			return this.getSingleApiString();
		}
		
		return null;
	}
	
	public String[] getSortedApiStrings() {
		if (this.singleApiBit < 0) {
			// Without the single-API cache, sorting is left to the map and the priority map, which
			// may return a cached sorted array.
			return apiStringMap.getSortedApis(apiBitSet, getApiPriorityMap());
		}
		
		assert(apiBitSet.cardinality() == 1) : "cached single api but had " + apiBitSet.cardinality() + " apis";
		
		String[] apis = apiStringMap.getApis(this.singleApiBit, this.getSingleApiString());
		assert(Arrays.equals(apis, apiStringMap.getSortedApis(apiBitSet, getApiPriorityMap()))) : "Bad single api cache: cache="+Arrays.toString(apis)+" / real = "+Arrays.toString(apiStringMap.getSortedApis(apiBitSet, getApiPriorityMap()));
		
		return apis;
	}
	
	public boolean hasAnyApi() {
		// Null means no non-empty bit set has been assigned yet; after clearApiBits the set can be
		// empty but not null.
		if (apiBitSet == null) {
			return false;
		}
		
		return !apiBitSet.isEmpty(); 
	}
}
