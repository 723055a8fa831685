package com.dynatrace.diagnostics.core.serialization.cache;

/**
 * A caching class of arbitrary objects. The distinct
 * identifier for this cache is {@link CacheElementType#Custom}
 * 
 * @param <T> The type of elements we want to cache
 * 
 */
public class CustomSerializationCache<T> extends DefaultSerializationCache<T> {

	/**
	 * Creates a new instance of the cache with a short reference type and an
	 * identity cache
	 */
	public CustomSerializationCache() {
		// SHORT references with IDENTITY caching, so entries are matched by object identity rather
		// than equality.
		super(ReferenceType.SHORT, CacheType.IDENTITY);
	}

	/**
	 * Create a new instance with the given cache reference type
	 * 
	 * @param type The type of cache references we are using. See {@link ReferenceType} for a list of
	 *            available reference types
	 */
	public CustomSerializationCache(ReferenceType type) {
		super(type);
	}

	/**
	 * Creates a new instance of the cache with the given cache reference type
	 * and cache type
	 * 
	 * @param type The type of references we wants to use. See
	 * {@link ReferenceType} for a list of available reference types
	 * @param cacheType The type of cache. See {@link CacheType} for a
	 *            list of available cache types
	 */
	public CustomSerializationCache(ReferenceType type, CacheType cacheType) {
		super(type, cacheType);
	}

	/**
	 * Creates a new instance of the cache with the given reference type and
	 * starting size
	 * 
	 * @param referenceType The cache reference type we want to use. See {@link ReferenceType} for a list of
	 *            available {@link ReferenceType} identifiers.
	 * @param size The initial starting size of the cache
	 */
	public CustomSerializationCache(ReferenceType referenceType, int size) {
		super(referenceType, size);
	}

	/**
	 * Create a new instance with the given reference type, starting size and
	 * cache type
	 * 
	 * @param referenceType The cache reference type we want to use. See {@link ReferenceType} for a list of
	 *            available {@link ReferenceType} identifiers.
	 * @param size The initial starting size of the cache
	 * @param cacheType The type of cache. See {@link CacheType} for a
	 *            list of available cache types
	 */
	public CustomSerializationCache(ReferenceType referenceType, int size, CacheType cacheType) {
		super(referenceType, size, cacheType);
	}

	/**
	 * Creates a new instance of the cache with a given starting size and cache
	 * type as well as a reference type.
	 * 
	 * @param referenceType The cache reference type we want to use. See {@link ReferenceType} for a list of
	 *            available {@link ReferenceType} identifiers.
	 * @param size The initial starting size of the cache
	 * @param cacheType The type of cache. See {@link CacheType} for a
	 *            list of available cache types
	 * @param serializationType The type of serialization optimisation for the
	 *            elements we are caching. See {@link SerializationType} for a list of available
	 *            optimisations.
	 */
	public CustomSerializationCache(ReferenceType referenceType, int size, CacheType cacheType, SerializationType serializationType) {
		super(referenceType, size, cacheType, serializationType);
	}

	/**
	 * All instances report Custom regardless of T, so this type alone cannot tell two custom
	 * caches apart.
	 */
	@Override
	public CacheElementType getCacheType() {
		return CacheElementType.Custom;
	}
}
