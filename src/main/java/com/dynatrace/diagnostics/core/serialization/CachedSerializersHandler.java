package com.dynatrace.diagnostics.core.serialization;

import com.dynatrace.diagnostics.communication.tcp.connection.Connection;
import com.dynatrace.diagnostics.communication.tcp.session.Service;
import com.dynatrace.diagnostics.communication.tcp.session.ServiceListener;
import com.dynatrace.diagnostics.communication.tcp.session.SessionRequestDetails;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractCachedSerializers;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializationFactory;
import com.dynatrace.diagnostics.core.serialization.cache.SerializationCache;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.global.ClientServerConstants;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Common cached serializers handler. Keeps method
 * {@link AbstractSerializationFactory#getCachedSerializerHandler(Version)}
 * available for sub classes to be used with cache pooling
 * 
 * @param <EmitterType>
 * @param <ResolverType>
 */
public abstract class CachedSerializersHandler<EmitterType extends EmitterInterface, ResolverType extends ResolverInterface>
		implements ServiceListener {

	/**
	 * Pools cached serializers per version and attaches one to each connection for the length of a
	 * request.
	 */
	private final static Logger logger = Logger.getLogger(CachedSerializersHandler.class.getName());

	/**
	 * Locking object, protects {@link #cachedSerializersPool}
	 */
	protected final Object mutex = new Object();

	/**
	 * The cached serializers pool, mainly required to not create/destroy cache
	 * instances over and over
	 */
	private final LinkedList<CachedSerializersWrapper<EmitterType, ResolverType>> cachedSerializersPool = new LinkedList<>();

	/**
	 * The serialization factory, required to create cached serializers
	 */
	private final AbstractSerializationFactory<EmitterType, ResolverType> factory;

	/**
	 * Version to operate on
	 */
	private final Version version;

	/**
	 * a provider which provides the local object caches of the same type as
	 * this managed cached serializers instance
	 */
	private final LocalCacheProvider localCacheProvider;

	/**
	 * Combines multiple local cache providers in a composite
	 * 
	 */
	private static class CompositeLocalCacheProvider implements LocalCacheProvider {

		LocalCacheProvider[] providers;

		/**
		 * @param providers
 		 */
		public CompositeLocalCacheProvider(LocalCacheProvider... providers) {
			this.providers = providers;
		}

		@Override
		public Collection<SerializationCache<?, ?, ?>> getLocalCaches(Version version) {
			// Null or empty results are skipped, so a provider returning null adds nothing to the
			// composite.
			List<SerializationCache<?, ?, ?>> tmp = new ArrayList<>();
			for (LocalCacheProvider provider : providers) {
				Collection<SerializationCache<?, ?, ?>> p = provider.getLocalCaches(version);
				if (p != null && !p.isEmpty()) {
					tmp.addAll(p);
				}
			}
			return tmp;
		}

	}

	/**
	 * Creates a new cached serializer handler
	 * 
	 * @param serializationFactory
	 * @param version
	 * @param localCacheProvider
	 *            should not be <code>null</code>
	 */
	public CachedSerializersHandler(AbstractSerializationFactory<EmitterType, ResolverType> serializationFactory,
			Version version, LocalCacheProvider localCacheProvider) {
		super();
		this.factory = serializationFactory;
		this.version = version;
		Collection<String> extIds = new ArrayList<>();
		// Subclasses append their extension point IDs through this hook. It runs inside the
		// constructor, so overrides must not depend on subclass fields.
		extIds = this.getObjectCacheExtensionPointIDs(extIds);

		ObjectCacheExtensionPointRegistry reg = ObjectCacheExtensionPointRegistry.getInstance();
		for (String extId : extIds) {
			reg.registerExtensionPoint(extId);
		}
		// Local caches come from the given provider followed by the extension point registry, in
		// that order.
		this.localCacheProvider = new CompositeLocalCacheProvider(localCacheProvider, reg);
	}

	/**
	 * For Common caches
	 * 
	 * @param extIds
	 * @return
	 */
	protected Collection<String> getObjectCacheExtensionPointIDs(Collection<String> extIds) {
		return extIds;
	}

	public AbstractSerializationFactory<EmitterType, ResolverType> getFactory() {
		return factory;
	}

	public Version getVersion() {
		return version;
	}

	/**
	 * 
	 * @return the pooled cached serializers
	 */
	protected Iterable<CachedSerializersWrapper<EmitterType, ResolverType>> getAvailableCachedSerializers() {
		return cachedSerializersPool;
	}

	/**
	 * Creates a new cached serializers instance using the factory.
	 * 
	 * @return
	 */
	protected AbstractCachedSerializers<EmitterType, ResolverType> createNewCachedSerializers() {
		return factory.getCachedSerializerHandler(version);
	}

	/**
	 * Retrieves a cached serializers instance from wrapped pool. The returned
	 * instance is extended with the given caches <code>extrCaches</code>.
	 * 
	 * @param extrCaches
	 *            caches that should be added to the returned serializer
	 * @return a non <code>null</code> instance
	 */
	protected CachedSerializersWrapper<EmitterType, ResolverType> getCachedSerializers(
			Iterable<SerializationCache<?, ?, ?>> extrCaches) {
		CachedSerializersWrapper<EmitterType, ResolverType> cachedSerializers = null;
		synchronized (mutex) {
			// When the pool is empty, a new instance is built with the local caches and then the
			// extra caches. When an instance is reused, only the extra caches are registered
			// again, because its local caches are already registered.
			if (cachedSerializersPool.isEmpty()) {
				// no objects available -> create wrappers and add use the ones
				// from the current cache provider
				AbstractCachedSerializers<EmitterType, ResolverType> tmp = this.createNewCachedSerializers();

				Collection<SerializationCache<?, ?, ?>> localCaches = this.localCacheProvider.getLocalCaches(this.version);
				for (SerializationCache<?, ?, ?> cache : localCaches) {
					tmp.registerCache(cache);
				}

				// register the extra caches
				for (SerializationCache<?, ?, ?> extraCache : extrCaches) {
					tmp.registerCache(extraCache);
				}
				cachedSerializers = new CachedSerializersWrapper<>();
				cachedSerializers.cachedSerializers = tmp;
				// The local caches are kept so they can be cleared before the wrapper goes back to
				// the pool.
				cachedSerializers.localCaches = localCaches;

				// A new wrapper is handed out directly. It joins the pool only when it is
				// returned.
				return cachedSerializers;

			} else {
				cachedSerializers = cachedSerializersPool.removeFirst();
				for (SerializationCache<?, ?, ?> extraCache : extrCaches) {
					cachedSerializers.cachedSerializers.registerCache(extraCache);
				}
				return cachedSerializers;
			}
		}
	}

	/**
	 * Returns the given wrapper of cache serializers back into the pool
	 * 
	 * @param newPoolEntry
	 */
	public void returnCachedSerializers(CachedSerializersWrapper<EmitterType, ResolverType> newPoolEntry) {
		synchronized (mutex) {
			this.cachedSerializersPool.add(newPoolEntry);
		}
	}

	/**
	 * Creates the global caches for the given version.
	 * 
	 * @param version
	 * @return
	 */
	protected Collection<SerializationCache<?, ?, ?>> createGlobalCaches(Version version) {
		return GlobalCacheManager.createGlobalCaches(version);
	}

	@Override
	public void notifyPreRequest(Connection connection, Service service) {
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, "configuring caches on connection [" + connection + "]");
		}

		Map<String, Object> attr = connection.getAttributes();

		// The global caches are created once per connection and kept in its attributes, so later
		// requests on the same connection reuse them.
		Collection<SerializationCache<?, ?, ?>> globalCaches = (Collection<SerializationCache<?, ?, ?>>) attr
				.get(ClientServerConstants.ATTRIBUTE_CONNECTION_GLOBAL_CACHES);

		// init caches
		if (globalCaches == null) {
			globalCaches = createGlobalCaches(version);
			attr.put(ClientServerConstants.ATTRIBUTE_CONNECTION_GLOBAL_CACHES, globalCaches);
		}

		// Get cached serializers for this connection
		CachedSerializersWrapper<?, ?> serializers = getCachedSerializers(new ArrayList<SerializationCache<?, ?, ?>>(0));
		attr.put(ClientServerConstants.ATTRIBUTE_CONNECTION_CACHED_SERIALIZERS, serializers);
		serializers.cachedSerializers.registerCaches(globalCaches);
	}

	@Override
	public void notifyRequest(Connection connection, SessionRequestDetails details, Service service) throws IOException {
		// ignore
	}

	@Override
	public void notifyPostRequest(Connection connection, Service service) {
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, "removing caches from connection [" + connection + "]");
		}

		// Return cached serializers instance back to pool
		Object result = connection.getAttributes().remove(ClientServerConstants.ATTRIBUTE_CONNECTION_CACHED_SERIALIZERS);

		if (result != null) {
			@SuppressWarnings("unchecked")
			CachedSerializersWrapper<EmitterType, ResolverType> cachedSerializers = (CachedSerializersWrapper<EmitterType, ResolverType>) result;
			try{
				// The local caches are cleared so that no state carries over to the next
				// connection. The finally block returns the wrapper to the pool even if clearing
				// throws.
				cachedSerializers.clearLocalCaches();
			} finally { 			
				returnCachedSerializers(cachedSerializers);
			}
		}
	}

}
