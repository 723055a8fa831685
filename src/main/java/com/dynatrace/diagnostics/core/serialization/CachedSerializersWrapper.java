package com.dynatrace.diagnostics.core.serialization;

import com.dynatrace.diagnostics.communication.tcp.CommunicationConstants;
import com.dynatrace.diagnostics.communication.tcp.connection.Connection;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractCachedSerializers;
import com.dynatrace.diagnostics.core.serialization.cache.SerializationCache;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;

import java.util.Collection;

/**
 * Holds a cached serializers instance together with its local caches
 * 
 */
public class CachedSerializersWrapper<E extends EmitterInterface, R extends ResolverInterface> {

	/**
	 * The cached serializers instance
	 */
	public AbstractCachedSerializers<E, R> cachedSerializers;

	/**
	 * to allow clearing a caches local caches
	 */
	public Collection<SerializationCache<?, ?, ?>> localCaches;

	/**
	 * Stores the given cached serializers on the given connection
	 * 
	 * @param cachedSerializers
	 * @param connection
	 */
	public static <E extends EmitterInterface, R extends ResolverInterface> void set(
			AbstractCachedSerializers<E, R> cachedSerializers, Connection connection) {
		// The wrapper made here has no local caches, so clearLocalCaches on it does nothing.
		CachedSerializersWrapper<E, R> wrapper = new CachedSerializersWrapper<>();
		wrapper.cachedSerializers = cachedSerializers;
		connection.getAttributes().put(CommunicationConstants.ATTRIBUTE_CONNECTION_CACHED_SERIALIZERS, wrapper);
	}

	/**
	 * Retrieves the cache serializer from the given connection object
	 * 
	 * @param connection
	 * @return a cached serializer wrapper instance if present or
	 *         <code>null</code>
	 */
	public static CachedSerializersWrapper<?, ?> get(Connection connection) {
		// The stored attribute is cast without a check and may be null when nothing was set.
		return (CachedSerializersWrapper<?, ?>) connection.getAttributes().get(
				CommunicationConstants.ATTRIBUTE_CONNECTION_CACHED_SERIALIZERS);
	}
	
	
	/**
	 * clears the local caches
	 */
	public void clearLocalCaches() {
		// A null localCaches is treated as having nothing to clear.
		if (this.localCaches == null) {
			return;
		}
		for (SerializationCache<?, ?, ?> cache : localCaches) {
			cache.clear();
		}
	}

}
