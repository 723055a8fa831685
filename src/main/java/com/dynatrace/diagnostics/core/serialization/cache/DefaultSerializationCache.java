package com.dynatrace.diagnostics.core.serialization.cache;

import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;

/**
 * Base class for serialization caches that use the plain {@link EmitterInterface} and
 * {@link com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface} types.
 * 
 * @param <T> The type of object we want to cache
 * 
 */
public abstract class DefaultSerializationCache<T> extends SerializationCache<T, EmitterInterface, ResolverInterface> {

	/**
	 * Creates a new instance of the class
	 * 
	 * @param type The type of cache references we are using. See {@link ReferenceType} for a list of
	 *            available {@link ReferenceType} identifiers.
	 */
	public DefaultSerializationCache(ReferenceType type) {
		// Reference type only; cache type, size and serialization type take the parent's defaults.
		super(type);
	}

	/**
	 * Creates a new instance of the class
	 * 
	 * @param type The type of cache references we are using. See {@link ReferenceType} for a list of
	 *            available {@link ReferenceType} identifiers.
	 * @param cacheType The type of cache. See {@link CacheType} for a
	 *            list of available cache types
	 */
	public DefaultSerializationCache(ReferenceType type, CacheType cacheType) {
		// Pins the emitter and resolver types to the plain interfaces; subclasses supply only the
		// element type.
		super(type, cacheType);
	}

	/**
	 * Creates a new instance of the class
	 * 
	 * @param referenceType The type of cache references we are using. See {@link ReferenceType} for a list of
	 *            available {@link ReferenceType} identifiers.
	 * @param size The initial size of cache
	 * @param cacheType The type of cache. See {@link CacheType} for a
	 *            list of available cache types
	 */
	public DefaultSerializationCache(ReferenceType referenceType, int size, CacheType cacheType) {
		// Size is only the starting capacity.
		super(referenceType, size, cacheType);

	}

	/**
	 * Creates a new instance of the class
	 * 
	 * @param referenceType The type of cache references we are using. See {@link ReferenceType} for a list of
	 *            available {@link ReferenceType} identifiers.
	 * @param size The initial size of cache
	 * @param cacheType The type of cache. See {@link CacheType} for a
	 *            list of available cache types
	 * @param serializationType The type of serialization optimisation for the
	 *            elements we are caching. See {@link SerializationType} for a list of available
	 *            optimisations.
	 */
	public DefaultSerializationCache(ReferenceType referenceType, int size, CacheType cacheType, SerializationType serializationType) {
		// Serialization type selects how cached elements are written.
		super(referenceType, size, cacheType, serializationType);
	}

	/**
	 * Creates a new instance of the class
	 * 
	 * @param referenceType The type of cache references we are using. See {@link ReferenceType} for a list of
	 *            available {@link ReferenceType} identifiers.
	 * @param size The initial size of cache
	 */
	public DefaultSerializationCache(ReferenceType referenceType, int size) {
		// Cache type takes the parent's default.
		super(referenceType, size);
	}

	/**
	 * Creates a new instance of the class
	 * 
	 * @param referenceType The type of cache references we are using. See {@link ReferenceType} for a list of
	 *            available {@link ReferenceType} identifiers.
	 * @param cacheType The type of cache. See {@link CacheType} for a
	 *            list of available cache types
	 * @param serializationType The type of serialization optimisation for the
	 *            elements we are caching. See {@link SerializationType} for a list of available
	 *            optimisations.
	 */
	public DefaultSerializationCache(ReferenceType referenceType, CacheType cacheType, SerializationType serializationType) {
		// Starting size takes the parent's default.
		super(referenceType, cacheType, serializationType);
	}
}
