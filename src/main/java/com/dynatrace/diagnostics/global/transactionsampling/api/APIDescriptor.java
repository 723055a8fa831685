package com.dynatrace.diagnostics.global.transactionsampling.api;

import com.dynatrace.diagnostics.util.modern.StringCache;
import com.dynatrace.diagnostics.util.modern.StringCacheFactory;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * An APIDescriptor describes specific information about an API,
 * most important the api's name.
 * 
 * @see APICenter
 */
@SerializedBy({"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory"})
public final class APIDescriptor implements Comparable<APIDescriptor>{

	private static final StringCache stringCache = StringCacheFactory.GLOBAL_CACHE;
	
	/**
	 * The name of the API
	 */
	private final String api;
	
	/**
	 * Set to true if SPAN suppression is allowed when this API is used
	 */
	private final boolean allowSuppression;
	
	/**
	 * Flag if the API was generated or specified by the user
	 */
	private final boolean generatedApi;
	
	/**
	 * Flag if the API is a custom API
	 */
	@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
	private final boolean customApi;
	
	/**
	 * The index under which the API is accessible by all other classes
	 */
	@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
	private int apiIndex;

	/**
	 * Creates a new APIDescriptor with default index
	 * @param api the name of the API
	 * @param allowSuppression flag if suppression is allowed
	 * @param generated flag if the API was generated
	 */
	public APIDescriptor(String api, boolean allowSuppression, boolean generated) {
		// The name is interned through the global string cache so that equal API names share one
		// instance.
		this.api = stringCache.cache(api);
		this.allowSuppression = allowSuppression;
		this.generatedApi = generated;
		this.customApi = false;
	}
	
	public APIDescriptor(String api, boolean allowSuppression, boolean generated, boolean isCustomApi) {
		this.api = stringCache.cache(api);
		this.allowSuppression = allowSuppression;
		this.generatedApi = generated;
		this.customApi = isCustomApi;
	}
	
	/**
	 * @return the API's name
	 */
	public String getApi() {
		return this.api;
	}
	
	/**
	 * @return whether SPAN suppression is allowed for this API
	 */
	public boolean allowsAPISuppression() {
		return this.allowSuppression;
	}
	
	/**
	 * @return the generatedAPI
	 */
	public boolean isGeneratedApi() {
		return this.generatedApi;
	}

	/**
	 * @return true for the custom API flag
	 */
	public boolean isCustomApi() {
		return this.customApi;
	}
	
	// The index is not part of equals or hashCode, so it can be set after the descriptor is placed
	// in a hash-based cache.
	public void setApiIndex(int index) {
		this.apiIndex = index;
	}
	
	public int getApiIndex() {
		return this.apiIndex;
	}

	// The hash covers every field that equals compares, and the index is left out of both.
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (this.allowSuppression ? 1231 : 1237);
		result = prime * result + ((this.api == null) ? 0 : this.api.hashCode());
		result = prime * result + (this.customApi ? 1231 : 1237);
		result = prime * result + (this.generatedApi ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final APIDescriptor other = (APIDescriptor) obj;
		if (this.allowSuppression != other.allowSuppression)
			return false;
		if (this.api == null) {
			if (other.api != null)
				return false;
		} else if (!this.api.equals(other.api))
			return false;
		if (this.customApi != other.customApi)
			return false;
		return this.generatedApi == other.generatedApi;
	}

	@Override
	public String toString() {
		return this.api;
	}

	// Custom APIs sort first, then the order is by name. A null name throws here, although equals
	// allows it.
	@Override
	public int compareTo(final APIDescriptor o) {
		// custom APIs are always sorted to front (i.e. come first)
		if (this.customApi) {
			if (!o.customApi) {
				return -1;
			} else {
				return this.api.compareTo(o.api);
			}
		} else {
			if (o.customApi) {
				return 1;
			} else {
				return this.api.compareTo(o.api);
			}
		}
	}
	

}
