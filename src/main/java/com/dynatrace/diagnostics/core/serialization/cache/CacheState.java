package com.dynatrace.diagnostics.core.serialization.cache;

import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * Holds the state of a serialization cache.
 *
 * @param <T>            The type of elements cached.
 * @param <EmitterType>  The type of <code>EmitterInterface</code>
 *                       where this cache will be used
 * @param <ResolverType> The type of <code>ResolverInterface</code>
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class CacheState<T, EmitterType extends EmitterInterface, ResolverType extends ResolverInterface>{
	/**
	 * When true, only entries beyond sentCount count as unsent; when false, any entry makes the
	 * cache dirty.
	 */
	private boolean fragmentedCache;
	private int sentCount;

	private SerializationCache<T, EmitterType, ResolverType> cache;

	public CacheState(SerializationCache<T, EmitterType,ResolverType> cache, boolean fragmentedCache, int sentCount) {
		this.fragmentedCache = fragmentedCache;
		this.sentCount = sentCount;
		this.cache = cache;
	}

	/**
	 * Leaves cache null; isDirty, clear and setCache callers rely on a cache being set first,
	 * otherwise NullPointerException.
	 */
	public CacheState() {
		fragmentedCache = false;
		sentCount = 0;
	}

	/** fragmented cache meaning that the cache can grow over several communication
	 * packages, so only elements beyond the sent count make it dirty
	 */
	public boolean isFragmentedCache() {
		return fragmentedCache;
	}

	public void setFragmentedCache(boolean fragmentedCache) {
		this.fragmentedCache = fragmentedCache;
	}

	public int getSentCount() {
		return sentCount;
	}

	public void setSentCount(int sentCount) {
		this.sentCount = sentCount;
	}

	/**
	 * Example: fragmented with 5 entries and sentCount 5 delegates isDirty(5); non-fragmented with
	 * any entry returns true regardless of sentCount.
	 */
	public boolean isDirty() {
		if (fragmentedCache) {
			return cache.isDirty(sentCount);
		} else {
			return cache.size() > 0;
		}
	}

	public SerializationCache<T, EmitterType, ResolverType> getCache() {
		return cache;
	}

	public void setCache(SerializationCache<T, EmitterType, ResolverType> cache) {
		// Resets sentCount, since the count belonged to the previous cache.
		this.cache = cache;
		this.sentCount = 0;
	}

	public void clear() {
		// Clears entries and sentCount together so the fragment boundary cannot point past an
		// empty cache.
		cache.clear();
		sentCount = 0;
	}
}
