package com.dynatrace.diagnostics.core.serialization;

import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractCachedSerializers;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializerInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.Serializer;
import com.dynatrace.diagnostics.core.serialization.buffer.GrowableBufferManager;
import com.dynatrace.diagnostics.core.serialization.cache.CacheState;
import com.dynatrace.diagnostics.core.serialization.cache.SerializationCache;
import com.dynatrace.diagnostics.core.serialization.cache.SerializationCache.ReferenceType;
import com.dynatrace.diagnostics.core.serialization.interfaces.BufferManagerInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.PluggableEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.PluggableResolverInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.SerializerInterface;
import com.dynatrace.diagnostics.core.serialization.serializer.VersionSerializer;
import com.dynatrace.diagnostics.global.CoreApplicationConfig;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.modern.exceptions.UnsupportedVersionException;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.logging.Logger;

/**
 * A Serialization Manager for the modern way of object serialization.
 * 
 * This class is a non-universal wrapper for simple access
 *
 */
public class SerializationManager<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> {

	static Logger logger = Logger.getLogger(SerializationManager.class.getName());

	/**
	 * Shared by all instances and bound to Version.current; the version header format does not
	 * depend on this manager's version.
	 */
	private static final Serializer<Version, Version, EmitterInterface, ResolverInterface, NoContext, NoContext> versionSerializer = new VersionSerializer(Version.current);
	public final GrowableBufferManager dataBufferManager;
	private final AbstractCachedSerializers<EmitterType, ResolverType> cachedSerializers;

	/**
	 * Weak keys: a state is dropped once its cache is no longer referenced elsewhere, and the next
	 * incremental call on a new cache starts with a full transfer again.
	 */
	private final Map<SerializationCache<?, ?, ?>, CacheState<?, ?, ?>> fragmentCacheStates = new WeakHashMap<SerializationCache<?, ?, ?>, CacheState<?, ?, ?>>();
	private DefaultSerializerInterface<CacheState, EmitterType, ResolverType> cacheStateSerializer;
	// we need an own serializer for the cache type!
	private final CommonSerializationFactory<EmitterType, ResolverType> serializerFactory;
	private final Version version;
	private final CacheState plainCacheState = new CacheState();

	private final HashSet<SerializationCache<?, ?, ?>> globalCaches = new HashSet<SerializationCache<?, ?, ?>>();
	private final HashSet<SerializationCache<?, ?, ?>> localCaches = new HashSet<SerializationCache<?, ?, ?>>();

	private final ResolverType resolver;
	private final EmitterType emitter;

	/**
	 * The emitter and resolver are taken from the cached-serializer handler for this version, so
	 * every call on this manager uses that one version.
	 */
	public SerializationManager(CommonSerializationFactory<EmitterType, ResolverType> serializerFactory, Version ver, boolean direct) {

		this.version = ver;
		this.dataBufferManager = new GrowableBufferManager(direct);
		this.cachedSerializers = serializerFactory.getCachedSerializerHandler(ver);
		this.emitter = cachedSerializers.getEmitter();
		this.resolver = cachedSerializers.getResolver();
		this.serializerFactory = serializerFactory;
	}

	public EmitterType getEmitter() {
		return this.emitter;
	}

	public ResolverType getResolver() {
		return this.resolver;
	}

	/**
	 * @return The caches specifier for the version specified in this manager (can be used to register local or global caches)
	 */
	public AbstractCachedSerializers<EmitterType, ResolverType> getCachedSerializers() {
		return this.cachedSerializers;
	}

	// //////////////////////////
	// Public (de)serialization methods, the rest should be internally used only
	// ///////////////////////

	/**
	 * After calling this method, a cache for the specified type will behave as an always incremental cache: 1. on the first call with a new type the cache per se will be transmitted, 2. on consequent calls, only the cache delta will be transmitted
	 * 
	 * Make sure to always deserialize the caches on the other server!
	 * 
	 * @param cache
	 *            The cache to be modified (and to be used later for serialization)
	 * @param clazz
	 * @param incremental
	 * @return A buffer (of potentially infinite size) containing information about this serialization command
	 * @throws IOException
	 */
	public synchronized <T, E extends EmitterInterface, R extends ResolverInterface> BufferManagerInterface<ByteBuffer> serializeCache(SerializationCache<T, E, R> cache, Class<T> clazz, boolean incremental) throws IOException {

		// Every buffer-returning overload writes into the one shared dataBufferManager, so the
		// returned buffer is overwritten by the next call. Read or copy its contents before
		// serializing again.
		this.dataBufferManager.clear();
		serializeCache(cache, clazz, incremental, dataBufferManager);
		// The flip turns the written data into readable data, so callers can consume the returned
		// buffer directly.
		dataBufferManager.flip();

		return dataBufferManager;
	}

	/**
	 * Resets the state of the caches kept by this manager.
	 */
	public void resetManualCacheStates() {
		// Not synchronized, unlike the methods that read and write this map. After this call every
		// incremental cache sends its full contents again on the next serialization, and the
		// receiving side must be reset the same way.
		this.fragmentCacheStates.clear();
	}

	/**
	 * Returns 0 for a cache that has no incremental state yet, including after
	 * resetManualCacheStates or clearFragmentCache.
	 */
	public synchronized <T, E extends EmitterInterface, R extends ResolverInterface> int getSentCount(SerializationCache<T, E, R> cache) {
		CacheState state = fragmentCacheStates.get(cache);
		if (state == null) {
			return 0;
		} else {
			return state.getSentCount();
		}

	}

	/**
	 * After calling this method, a cache for the specified type will behave as an always incremental cache: 1. on the first call with a new type the cache per se will be transmitted, 2. on consequent calls, only the cache delta will be transmitted
	 * 
	 * Make sure to always deserialize the caches on the other server!
	 * 
	 * @param cache
	 *            The cache to be modified (and to be used later for serialization)
	 * @param clazz
	 * @param incremental
	 * @param buffer
	 * @throws IOException
	 */
	public synchronized <T, E extends EmitterInterface, R extends ResolverInterface> void serializeCache(SerializationCache<T, E, R> cache, Class<T> clazz, boolean incremental, DataOutputInterface buffer) throws IOException {

		if (!incremental) {
			if (cache.getEntrySerializer() == null) {
				cache.setEntrySerializer((DefaultSerializer) getDefaultSerializer(clazz));
			}

			// The shared plainCacheState is reused for every non-incremental call. Its cache is
			// reassigned each time, so this only works because the calling methods are
			// synchronized.
			this.plainCacheState.setCache(cache);
			this.serializeCacheState(plainCacheState, buffer);

		} else {
			// registering the cache state for later serialization
			CacheState<T, E, R> state;
			// An incremental state is created once per cache and then reused, so each later call
			// sends only the delta since the previous call. Both sides must make the same sequence
			// of calls on the same cache instances, or the deltas stop matching.
			if ((state = (CacheState<T, E, R>) this.fragmentCacheStates.get(cache)) == null) {
				state = createCacheState(cache, clazz, incremental, this.fragmentCacheStates);
			}

			serializeCacheState(state, buffer);
		}
	}

	/**
	 * Use this method only if you really know what you're doing! It might result in lost data or desynchronized serialization state. In the later case your deserialization will probably fail or result in undefined state.
	 * 
	 * 
	 * @param cache
	 */
	public synchronized <T, E extends EmitterInterface, R extends ResolverInterface> void clearFragmentCache(SerializationCache<T, E, R> cache) throws IOException {

		this.fragmentCacheStates.remove(cache);
	}

	/**
	 * After calling this method, a cache for the specified type will behave as an always incremental cache: 1. on the first call with a new type the cache per se will be transmitted, 2. on consequent calls, only the cache delta will be transmitted
	 * 
	 * Make sure to always deserialize the caches on the other server!
	 * 
	 * @param cache
	 *            The cache to be modified (and to be used later for serialization)
	 * @param clazz
	 * @param incremental
	 * @param buffer
	 * @throws IOException
	 */
	public synchronized <T, E extends EmitterInterface, R extends ResolverInterface> void deserializeCache(SerializationCache<T, E, R> cache, Class<T> clazz, boolean incremental, DataInputInterface buffer) throws IOException {
		if (!incremental) {
			if (cache.getEntrySerializer() == null) {
				cache.setEntrySerializer((DefaultSerializer) getDefaultSerializer(clazz));
			}

			this.plainCacheState.setCache(cache);
			this.deserializeCacheState(plainCacheState, buffer);

		} else {
			// registering the cache state for later serialization
			CacheState<T, E, R> state;
			if ((state = (CacheState<T, E, R>) this.fragmentCacheStates.get(cache)) == null) {
				state = this.createCacheState(cache, clazz, incremental, this.fragmentCacheStates);
			}

			deserializeCacheState(state, buffer);
		}
	}

	private <T, E extends EmitterInterface, R extends ResolverInterface> void serializeCacheState(CacheState<T, E, R> cacheState, DataOutputInterface buffer) throws IOException {

		if (this.cacheStateSerializer == null) {
			this.cacheStateSerializer = this.getDefaultSerializer(CacheState.class);
		}

		cacheStateSerializer.serialize(cacheState, buffer, emitter);
	}

	private <T, E extends EmitterInterface, R extends ResolverInterface> void deserializeCacheState(CacheState<T, E, R> cacheState, DataInputInterface buffer) throws IOException {

		// A non-fragmented state replaces the whole cache, so the target cache is emptied before
		// the incoming data is read. Fragmented (incremental) states keep their existing entries
		// and only apply the delta.
		if (!cacheState.isFragmentedCache()) {
			cacheState.getCache().clear();
		}
		if (this.cacheStateSerializer == null) {
			this.cacheStateSerializer = this.getDefaultSerializer(CacheState.class);
		}

		cacheStateSerializer.deserialize(cacheState, buffer, this.resolver);
	}

	private <T, E extends EmitterInterface, R extends ResolverInterface> CacheState<T, E, R> createCacheState(SerializationCache<T, E, R> cache, Class<T> clazz, boolean incremental, Map<SerializationCache<?, ?, ?>, CacheState<?, ?, ?>> fragmentCaches)
	throws UnsupportedVersionException {

		// Unlike the non-incremental path, this always replaces the cache's entry serializer, even
		// if one was already set.
		cache.setEntrySerializer((DefaultSerializer) serializerFactory.getDefaultSerializer(clazz, this.version));

		// A new state starts with a sent count of 0, so the first serialization transmits the
		// whole cache.
		CacheState<T, E, R> cacheState = new CacheState<T, E, R>(cache, incremental, 0);
		fragmentCaches.put(cache, cacheState);

		return cacheState;
	}

	/**
	 * 
	 * @param <InputOutput>
	 * @param clazz
	 * @return The appropriate serializer for given class and the version kept by this manager
	 * @throws UnsupportedVersionException
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 */
	public <InputOutput> DefaultSerializerInterface<InputOutput, EmitterType, ResolverType> getDefaultSerializer(Class<InputOutput> clazz) throws UnsupportedVersionException, IllegalArgumentException, IllegalStateException {
		return serializerFactory.getDefaultSerializer(clazz, this.version);
	}

	/**
	 * 
	 * @param <Input>
	 * @param <Output>
	 * @param input
	 *            The class that you want to serialize or deserialize
	 * @return The appropriate serializer for given classes and the version kept by this manager
	 * @throws UnsupportedVersionException
	 */
	public <Input, Output, WriteContext, ReadContext> SerializerInterface<Input, Output, EmitterType, ResolverType, WriteContext, ReadContext> getSerializer(Class<Input> input, Class<Output> output, Class<WriteContext> writeCtx, Class<ReadContext> readCtx)
	throws UnsupportedVersionException, IllegalArgumentException, IllegalStateException {

		return serializerFactory.getSerializer(input, output, this.version, writeCtx, readCtx);
	}

	/**
	 * 
	 * @param <T>
	 * @param object
	 * @param clazz
	 * @param buffer
	 * @throws UnsupportedVersionException
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public synchronized <T> void serializeObject(T object, Class<T> clazz, DataOutputInterface buffer) throws UnsupportedVersionException, IllegalArgumentException, IllegalStateException, IOException {

		// CoreApplicationConfig is always routed through the context-aware serializer with
		// NO_CONTEXT instead of the default serializer; deserializeObject handles it the same way,
		// so both sides stay symmetric.
		if (clazz.equals(CoreApplicationConfig.class)) {
			getSerializer(clazz, clazz, NoContext.class, NoContext.class).serialize(object, buffer, emitter, Serializer.NO_CONTEXT);
		} else {
			this.getDefaultSerializer(clazz).serialize(object, buffer, emitter);
		}
		// Local caches are cleared after every top-level (de)serialization call, so their
		// references never carry over from one message to the next. Global caches persist until
		// clearGlobalCaches is called.
		clearLocalCaches();
	}

	/**
	 * 
	 * @param <INPUT>
	 * @param <OUTPUT>
	 * @param object
	 * @param input
	 * @param output
	 * @param buffer
	 * @throws UnsupportedVersionException
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public synchronized <INPUT, OUTPUT> void serializeObject(INPUT object, Class<INPUT> input, Class<OUTPUT> output, DataOutputInterface buffer) throws UnsupportedVersionException, IllegalArgumentException, IllegalStateException, IOException {
		getSerializer(input, output, NoContext.class, NoContext.class).serialize(object, buffer, emitter, Serializer.NO_CONTEXT);
		clearLocalCaches();
	}

	/**
	 * 
	 * @param <T>
	 * @param objects
	 * @param clazz
	 * @param buffer
	 * @throws IOException
	 */
	public synchronized <T> void serializeObjects(Collection<T> objects, Class<T> clazz, DataOutputInterface buffer) throws IOException {
		serializeObjects(objects, clazz, buffer, ReferenceType.SHORT);
	}

	/**
	 * 
	 * @param <T>
	 * @param objects
	 * @param clazz
	 * @param buffer
	 * @throws IOException
	 */
	public synchronized <T> void serializeObjects(Collection<T> objects, Class<T> clazz, DataOutputInterface buffer, ReferenceType refKind) throws IOException {

		DefaultSerializerInterface<T, EmitterType, ResolverType> serializer = this.getDefaultSerializer(clazz);

		// special case of null collections
		if (objects == null) {
			// A null collection is encoded as a count of -1 in the chosen width, so the reader
			// must use the same ReferenceType. A short -1 read as an int would pull two extra
			// bytes into the count.
			switch (refKind) {
				case SHORT : {
					buffer.writeShort((short) -1);
					break;
				}
				case INT : {
					buffer.writeInt(-1);
					break;
				}
				default : {
					throw new IllegalArgumentException("Type " + refKind + " not supported until now");
				}
			}
			return;
		}

		switch (refKind) {
			case SHORT : {
				// The size is cast to short, so a collection of more than 32767 elements wraps:
				// 32768 is written as -32768 and read back as a null collection, and 65536 is
				// written as 0. Use ReferenceType.INT for larger collections.
				buffer.writeShort((short) objects.size());
				break;
			}
			case INT : {
				buffer.writeInt(objects.size());
				break;
			}
			default : {
				throw new IllegalArgumentException("Type " + refKind + " not supported until now");
			}
		}

		// serialize
		for (T o : objects) {
			serializer.serialize(o, buffer, emitter);
		}
		clearLocalCaches();
	}

	/**
	 * 
	 * @param <T>
	 * @param objects
	 * @param clazz
	 * @param clazzContext
	 * @param context
	 * @param buffer
	 * @throws IOException
	 */
	public synchronized <T, Context> void serializeObjects(Collection<T> objects, Class<T> clazz, Class<Context> clazzContext, Context context, DataOutputInterface buffer) throws IOException {
		serializeObjects(objects, clazz, clazzContext, context, clazzContext, buffer);
	}

	public synchronized <T, WriteContext, ReadContext> void serializeObjects(Collection<T> objects, Class<T> clazz, Class<WriteContext> clazzWCtx, WriteContext contextWCtx, Class<ReadContext> clazzRCtx, DataOutputInterface buffer) throws IOException {
		SerializerInterface<T, T, EmitterType, ResolverType, WriteContext, ReadContext> serializer = this.getSerializer(clazz, clazz, clazzWCtx, clazzRCtx);

		// special case of null collections
		if (objects == null) {
			buffer.writeShort((short) -1);
			return;
		}

		// Always a short count, with no ReferenceType choice: more than 32767 elements wraps the
		// same way as in the ReferenceType.SHORT overload.
		buffer.writeShort((short) objects.size());
		// serialize
		for (T o : objects) {
			serializer.serialize(o, buffer, emitter, contextWCtx);
		}
		clearLocalCaches();
	}

	/**
	 * Automatically calls the BufferManager.flip() operation
	 * 
	 * @param <T>
	 * @param object
	 * @param clazz
	 * @return
	 * @throws IOException
	 */
	public synchronized <T> BufferManagerInterface<ByteBuffer> serializeObject(T object, Class<T> clazz) throws IOException {
		this.dataBufferManager.clear();
		serializeObject(object, clazz, dataBufferManager);
		this.dataBufferManager.flip();

		return this.dataBufferManager;
	}

	/**
	 * Automatically calls the BufferManager.flip() operation
	 * 
	 * @param <INPUT>
	 * @param <OUTPUT>
	 * @param object
	 * @param input
	 * @param output
	 * @return
	 * @throws IOException
	 */
	public synchronized <INPUT, OUTPUT> BufferManagerInterface<ByteBuffer> serializeObject(INPUT object, Class<INPUT> input, Class<OUTPUT> output) throws IOException {
		this.dataBufferManager.clear();
		serializeObject(object, input, output, dataBufferManager);
		this.dataBufferManager.flip();

		return this.dataBufferManager;
	}

	/**
	 * Automatically calls the BufferManager.flip() operation
	 * 
	 * @param <T>
	 * @param object
	 * @param clazz
	 * @return
	 * @throws IOException
	 */
	public synchronized <T, C> BufferManagerInterface<ByteBuffer> serializeObjectWithContext(T object, Class<T> clazz, C context, Class<C> clazzCtx) throws UnsupportedVersionException, IllegalArgumentException, IllegalStateException, IOException {
		this.dataBufferManager.clear();
		serializeObjectWithContext(object, clazz, context, clazzCtx, dataBufferManager);
		this.dataBufferManager.flip();

		return this.dataBufferManager;
	}

	/**
	 * Automatically calls the BufferManager.flip() operation
	 * 
	 * @param <T>
	 * @param object
	 * @param clazz
	 * @return
	 * @throws IOException
	 */
	public synchronized <T, RC, WC> BufferManagerInterface<ByteBuffer> serializeObjectWithContexts(T object, Class<T> clazz, WC contextWCtx, Class<WC> clazzWCtx, Class<RC> clazzRCtx) throws UnsupportedVersionException,
	IllegalArgumentException, IllegalStateException,
	IOException {
		this.dataBufferManager.clear();
		serializeObjectWithContexts(object, clazz, contextWCtx, clazzWCtx, clazzRCtx, dataBufferManager);
		this.dataBufferManager.flip();

		return this.dataBufferManager;
	}

	/**
	 * 
	 * @param <INPUT>
	 * @param <OUTPUT>
	 * @param <RC>
	 * @param <WC>
	 * @param object
	 * @param input
	 * @param output
	 * @param contextWCtx
	 * @param clazzWCtx
	 * @param clazzRCtx
	 * @return
	 * @throws UnsupportedVersionException
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public synchronized <INPUT, OUTPUT, RC, WC> BufferManagerInterface<ByteBuffer> serializeObjectWithContexts(INPUT object, Class<INPUT> input, Class<OUTPUT> output, WC contextWCtx, Class<WC> clazzWCtx, Class<RC> clazzRCtx) throws UnsupportedVersionException,
	IllegalArgumentException, IllegalStateException, IOException {
		this.dataBufferManager.clear();
		serializeObjectWithContexts(object, input, output, contextWCtx, clazzWCtx, clazzRCtx, dataBufferManager);
		this.dataBufferManager.flip();

		return this.dataBufferManager;
	}

	/**
	 * 
	 * @param <T>
	 * @param <C>
	 * @param object
	 * @param clazz
	 * @param clazzCtx
	 * @param context
	 * @param buffer
	 * @throws UnsupportedVersionException
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public synchronized <T, C> void serializeObjectWithContext(T object, Class<T> clazz, C context, Class<C> clazzCtx, DataOutputInterface buffer) throws UnsupportedVersionException, IllegalArgumentException, IllegalStateException, IOException {

		this.getSerializer(clazz, clazz, clazzCtx, clazzCtx).serialize(object, buffer, emitter, context);
		clearLocalCaches();
	}

	/**
	 * 
	 * @param <T>
	 * @param <RC>
	 * @param <WC>
	 * @param object
	 * @param clazz
	 * @param contextWCtx
	 * @param clazzWCtx
	 * @param clazzRCtx
	 * @param buffer
	 * @throws UnsupportedVersionException
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public synchronized <T, RC, WC> void serializeObjectWithContexts(T object, Class<T> clazz, WC contextWCtx, Class<WC> clazzWCtx, Class<RC> clazzRCtx, DataOutputInterface buffer) throws UnsupportedVersionException, IllegalArgumentException, IllegalStateException,
	IOException {

		this.getSerializer(clazz, clazz, clazzWCtx, clazzRCtx).serialize(object, buffer, emitter, contextWCtx);
		clearLocalCaches();
	}

	/**
	 * 
	 * @param <INPUT>
	 * @param <OUTPUT>
	 * @param <RC>
	 * @param <WC>
	 * @param object
	 * @param input
	 * @param output
	 * @param contextWCtx
	 * @param clazzWCtx
	 * @param clazzRCtx
	 * @param buffer
	 * @throws UnsupportedVersionException
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public synchronized <INPUT, OUTPUT, RC, WC> void serializeObjectWithContexts(INPUT object, Class<INPUT> input, Class<OUTPUT> output, WC contextWCtx, Class<WC> clazzWCtx, Class<RC> clazzRCtx, DataOutputInterface buffer) throws UnsupportedVersionException,
	IllegalArgumentException, IllegalStateException, IOException {
		this.getSerializer(input, output, clazzWCtx, clazzRCtx).serialize(object, buffer, emitter, contextWCtx);
		clearLocalCaches();
	}

	/**
	 * 
	 * @param <T>
	 * @param objects
	 * @param clazz
	 * @return
	 * @throws IOException
	 */
	public synchronized <T> BufferManagerInterface<ByteBuffer> serializeObjects(Collection<T> objects, Class<T> clazz) throws IOException {
		return serializeObjects(objects, clazz, ReferenceType.SHORT);
	}

	public synchronized <T> BufferManagerInterface<ByteBuffer> serializeObjects(Collection<T> objects, Class<T> clazz, ReferenceType reftype) throws IOException {
		this.dataBufferManager.clear();
		serializeObjects(objects, clazz, dataBufferManager, reftype);
		this.dataBufferManager.flip();

		return this.dataBufferManager;
	}

	/**
	 * 
	 * @param <T>
	 * @param objects
	 * @param clazz
	 * @param clazzCtx
	 * @param contextValue
	 * @throws IOException
	 */
	public synchronized <T, Context> BufferManagerInterface<ByteBuffer> serializeObjects(Collection<T> objects, Class<T> clazz, Class<Context> clazzCtx, Context contextValue) throws IOException {
		return serializeObjects(objects, clazz, clazzCtx, contextValue, clazzCtx);
	}

	public synchronized <T, WriteContext, ReadContext> BufferManagerInterface<ByteBuffer> serializeObjects(Collection<T> objects, Class<T> clazz, Class<WriteContext> clazzWCtx, WriteContext contextValue, Class<ReadContext> clazzRCtx) throws IOException {
		this.dataBufferManager.clear();
		serializeObjects(objects, clazz, clazzWCtx, contextValue, clazzRCtx, dataBufferManager);
		this.dataBufferManager.flip();

		return this.dataBufferManager;
	}

	public static void serializeVersion(Version ver, DataOutputInterface buffer) throws IOException {
		// The version is written without any emitter.
		versionSerializer.serialize(ver, buffer, null, Serializer.NO_CONTEXT);
	}

	/**
	 * 
	 * @param buffer
	 * @return
	 * @throws IOException
	 */
	public static Version deserializeVersion(DataInputInterface buffer) throws IOException {
		return versionSerializer.deserialize(buffer, null, Serializer.NO_CONTEXT);
	}

	/**
	 * 
	 * @param <T>
	 * @param clazz
	 * @param buffer
	 * @return
	 * @throws IOException
	 */
	public synchronized <T> T deserializeObject(Class<T> clazz, DataInputInterface buffer) throws IOException {
		T deserializeObject;
		// Must mirror the CoreApplicationConfig special case in serializeObject, or the stream
		// will not be read back in the same format it was written.
		if (clazz.equals(CoreApplicationConfig.class)) {
			deserializeObject = getSerializer(clazz, clazz, NoContext.class, NoContext.class).deserialize(buffer, resolver, Serializer.NO_CONTEXT);
		} else {
			deserializeObject = this.getDefaultSerializer(clazz).deserialize(buffer, resolver);
		}
		clearLocalCaches();
		return deserializeObject;
	}

	/**
	 * 
	 * @param <OUTPUT>
	 * @param <INPUT>
	 * @param output
	 * @param input
	 * @param buffer
	 * @return
	 * @throws IOException
	 */
	public synchronized <OUTPUT, INPUT> OUTPUT deserializeObject(Class<OUTPUT> output, Class<INPUT> input, DataInputInterface buffer) throws IOException {
		final OUTPUT ret = getSerializer(input, output, NoContext.class, NoContext.class).deserialize(buffer, this.resolver, Serializer.NO_CONTEXT);
		clearLocalCaches();
		return ret;
	}

	/**
	 * 
	 * @param <T>
	 * @param clazz
	 * @param buffer
	 * @return
	 * @throws IOException
	 */
	@SuppressWarnings("unchecked")
	public <T, C> T deserializeObjectWithContext(Class<T> clazz, Class<C> clazzCtx, DataInputInterface buffer, C context) throws IOException {
		T ret = this.getSerializer(clazz, clazz, clazzCtx, clazzCtx).deserialize(buffer, this.resolver, context);
		clearLocalCaches();
		return ret;
	}

	/**
	 * 
	 * @param <T>
	 * @param clazz
	 * @param buffer
	 * @return
	 * @throws IOException
	 */
	public <T, RC, WC> T deserializeObjectWithContexts(Class<T> clazz, Class<WC> clazzWCtx, Class<RC> clazzRCtx, DataInputInterface buffer, RC context) throws IOException {
		T ret = this.getSerializer(clazz, clazz, clazzWCtx, clazzRCtx).deserialize(buffer, this.resolver, context);
		clearLocalCaches();
		return ret;
	}

	/**
	 * 
	 * @param <I>
	 * @param <O>
	 * @param input
	 * @param buffer
	 * @return
	 * @throws IOException
	 */
	public <I, O, C> O deserializeObjectWithContext(Class<I> input, Class<O> output, Class<C> clazzCtx, DataInputInterface buffer, C context) throws IOException {
		O ret = this.getSerializer(input, output, clazzCtx, clazzCtx).deserialize(buffer, this.resolver, context);
		clearLocalCaches();
		return ret;
	}

	/**
	 * 
	 * @param <I>
	 * @param <O>
	 * @param input
	 * @param buffer
	 * @return
	 * @throws IOException
	 */
	public <I, O, RC, WC> O deserializeObjectWithContext(Class<I> input, Class<O> output, Class<RC> clazzRCtx, Class<WC> clazzWCtx, DataInputInterface buffer, RC context) throws IOException {

		final O ret = this.getSerializer(input, output, clazzWCtx, clazzRCtx).deserialize(buffer, this.resolver, context);
		clearLocalCaches();
		return ret;
	}

	/**
	 * 
	 * @param <T>
	 * @param destObject
	 * @param clazz
	 * @param buffer
	 * @throws IOException
	 */
	public synchronized <T> void deserializeObject(T destObject, Class<T> clazz, DataInputInterface buffer) throws IOException {
		this.getDefaultSerializer(clazz).deserialize(destObject, buffer, this.resolver);
		clearLocalCaches();
	}

	/**
	 * 
	 * @param <T>
	 * @param clazz
	 * @param buffer
	 * @return
	 * @throws IOException
	 */
	public synchronized <T> Collection<T> deserializeObjects(Class<T> clazz, DataInputInterface buffer) throws IOException {

		return deserializeObjects(clazz, ReferenceType.SHORT, buffer);

	}

	/**
	 * 
	 * @param <T>
	 * @param clazz
	 * @param buffer
	 * @return
	 * @throws IOException
	 */
	@SuppressWarnings("unchecked")
	public synchronized <T> Collection<T> deserializeObjects(Class<T> clazz, ReferenceType reftype, DataInputInterface buffer) throws IOException {

		// get the number of objects to read
		int size = this.readCount(reftype, buffer);

		// special case of null collection
		if (size < 0) {
			return null;
		}

		// create the collection; it grows as the objects are actually read
		Collection<T> ret = new ArrayList<T>();

		// read the objects
		for (int i = 0; i < size; i++) {
			// The serializer is looked up again for every element; the result is the same for each
			// lookup, since clazz and the version do not change within the loop.
			ret.add(this.getDefaultSerializer(clazz).deserialize(buffer, this.resolver));
		}
		clearLocalCaches();
		return ret;
	}

	private int readCount(ReferenceType reftype, DataInputInterface buffer) throws IOException {
		int size;
		switch (reftype) {
			case SHORT : {
				size = buffer.readShort();
				break;
			}
			case INT : {
				size = buffer.readInt();
				break;
			}
			default : {
				throw new IllegalArgumentException("Type " + reftype + " not supported until now");
			}
		}

		return size;
	}

	/**
	 * 
	 * @param <T>
	 * @param <Context>
	 * @param clazz
	 * @param clazzCtx
	 * @param buffer
	 * @param context
	 * @return
	 * @throws IOException
	 */
	public synchronized <T, Context> Collection<T> deserializeObjects(Class<T> clazz, Class<Context> clazzCtx, DataInputInterface buffer, Context context) throws IOException {
		return deserializeObjects(clazz, clazzCtx, buffer, context, clazzCtx);
	}

	/**
	 * Always reads a short count, whatever width the writer used; pairs only with the
	 * context-based serializeObjects overloads, which always write a short. A count of -1 means a
	 * null collection; 0 gives an empty list.
	 */
	public synchronized <T, ReadContext, WriteContext> Collection<T> deserializeObjects(Class<T> clazz, Class<ReadContext> clazzRCtx, DataInputInterface buffer, ReadContext readContext, Class<WriteContext> clazzWCtx) throws IOException {
		// get the number of objects to read
		short size = buffer.readShort();

		// special case of null collection
		if (size < 0) {
			return null;
		}

		// create the collection
		Collection<T> ret = new ArrayList<T>(size);

		// read the objects
		for (int i = 0; i < size; i++) {
			ret.add(getSerializer(clazz, clazz, clazzWCtx, clazzRCtx).deserialize(buffer, this.resolver, readContext));
		}
		clearLocalCaches();
		return ret;
	}

	/**
	 * 
	 * @param <T>
	 * @param clazz
	 * @param buffer
	 * @throws IOException
	 */
	public synchronized <T> void deserializeObjects(Collection<T> objects, Class<T> clazz, DataInputInterface buffer) throws IOException {
		deserializeObjects(objects, clazz, ReferenceType.SHORT, buffer);
	}

	/**
	 * 
	 * @param <T>
	 * @param clazz
	 * @param buffer
	 * @throws IOException
	 */
	public synchronized <T> void deserializeObjects(Collection<T> objects, Class<T> clazz, ReferenceType reftype, DataInputInterface buffer) throws IOException {

		// get the number of objects to read
		int readCount = readCount(reftype, buffer);

		// read the objects
		DefaultSerializerInterface<T, EmitterType, ResolverType> deserializer = this.getDefaultSerializer(clazz);
		for (int i = 0; i < readCount; i++) {
			objects.add(deserializer.deserialize(buffer, this.resolver));
		}
		clearLocalCaches();
	}

	// ////////////////////
	// Cache methods
	// ////////////////////

	public void registerGlobalCache(SerializationCache<?, ?, ?> cache) {
		this.globalCaches.add(cache);
		// The cache is added to the set before registration is checked, so a failed registration
		// still leaves it in the set and it will be cleared later.
		if (!cachedSerializers.registerCache(cache)) {
			throw new IllegalArgumentException("Unable to register cache of type " + cache.getCacheType() + " to serializer handler!");
		}
	}

	public void registerLocalCache(SerializationCache<?, ?, ?> cache) {
		this.localCaches.add(cache);
		if (!cachedSerializers.registerCache(cache)) {
			throw new IllegalArgumentException("Unable to register cache of type " + cache.getCacheType() + " to serializer handler!");
		}
	}

	/**
	 * Drops all incremental states and empties both local and global caches; the other side must
	 * be reset in the same way to stay in sync.
	 */
	public void clearAllCaches() {
		this.fragmentCacheStates.clear();
		clearLocalCaches();
		clearGlobalCaches();
	}

	public void clearGlobalCaches() {
		for (SerializationCache<?, ?, ?> cache : this.globalCaches) {
			cache.clear();
		}
	}

	public void clearLocalCaches() {
		for (SerializationCache<?, ?, ?> cache : this.localCaches) {
			cache.clear();
		}
	}

	// //////////////////////////////////
	// Auxiliary methods
	// /////////////////////////////////

	/**
	 * Creates a deep copy of given collection via serialization and deserialization through the data buffer manager
	 * 
	 * @param <T>
	 * @param objects
	 * @param clazz
	 * @return
	 * @throws IOException
	 */
	public synchronized <T> Collection<T> cloneObjects(Collection<T> objects, Class<T> clazz) throws IOException {
		// Caches are cleared before writing and again before reading, so reading does not pick up
		// references recorded while writing. This keeps the copy independent of any earlier cache
		// state.
		this.clearAllCaches();

		int size = objects.size();

		// serialize
		this.dataBufferManager.clear();
		for (T o : objects) {

			this.getDefaultSerializer(clazz).serialize(o, dataBufferManager, emitter);
		}
		this.clearAllCaches();
		dataBufferManager.flip();
		// Reads back exactly the number of objects that were written, using the size taken before
		// serialization; no count is written into the buffer.
		Collection<T> values = new ArrayList<T>(size);
		for (int i = 0; i < size; i++) {
			values.add(this.getDefaultSerializer(clazz).deserialize(dataBufferManager, resolver));
		}
		// The shared buffer is cleared so the next caller starts empty.
		this.dataBufferManager.clear();

		return values;
	}

	public synchronized <T> T cloneObject(T object, Class<T> clazz) throws IOException {
		// Only global caches are cleared here. Local caches are already cleared inside
		// serializeObject and deserializeObject.
		this.clearGlobalCaches();
		BufferManagerInterface<ByteBuffer> serialized = this.serializeObject(object, clazz);

		// do not sync caches between serialization and deserialization. they
		// should work completely autonomously
		this.clearGlobalCaches();
		// The serialized buffer is the shared dataBufferManager, which deserializeObject reads
		// directly.
		return this.deserializeObject(clazz, serialized);
	}

	public synchronized <T, WC, RC> T cloneObjectWithContext(T object, Class<T> clazz, Class<WC> clazzWCtx, WC contextWCtx, Class<RC> clazzRCtx, RC contextRCtx) throws IOException {

		this.clearGlobalCaches();
		final BufferManagerInterface<ByteBuffer> serialized = this.serializeObjectWithContexts(object, clazz, contextWCtx, clazzWCtx, clazzRCtx);

		this.clearGlobalCaches();
		return this.deserializeObjectWithContexts(clazz, clazzWCtx, clazzRCtx, serialized, contextRCtx);
	}

	// /////////////////////
	// Static (de)serialization methods, should be avoided unless one really needs special cached serializers or without version handling
	// //////////////////////

	/**
	 * This method is potentially slow and should be used in static context only
	 * 
	 * @param <T>
	 * @param <R>
	 * @param clazz
	 * @param buffer
	 * @param resolver
	 * @return
	 * @throws IOException
	 */
	public static <T, R extends ResolverInterface> T deserializeObject(Class<T> clazz, DataInputInterface buffer, R resolver) throws IOException {

		// The factory and version come from the resolver, not from a manager instance, so the
		// serializer matches the resolver's version.
		return ((CommonSerializationFactory<CommonEmitterInterface, CommonResolverInterface>) resolver.getFactory()).getDefaultSerializer(clazz, resolver.getVersion()).deserialize(buffer, (CommonResolverInterface) resolver);
	}

	/**
	 * This method is potentially slow and should be used in static context only
	 * 
	 * @param <T>
	 * @param <R>
	 * @param clazz
	 * @param buffer
	 * @param resolver
	 * @throws IOException
	 */
	public static <T, R extends ResolverInterface> void deserializeObject(T obj, Class<T> clazz, DataInputInterface buffer, R resolver) throws IOException {

		((CommonSerializationFactory<CommonEmitterInterface, CommonResolverInterface>) resolver.getFactory()).getDefaultSerializer(clazz, resolver.getVersion()).deserialize(obj, buffer, (CommonResolverInterface) resolver);
	}

	/**
	 * This method is potentially slow and should be used in static context only
	 * 
	 * @param <T>
	 * @param clazz
	 * @param buffer
	 * @param emitter
	 * @throws IOException
	 */
	public static <T, E extends EmitterInterface> void serializeObject(T obj, Class<T> clazz, DataOutputInterface buffer, E emitter) throws IOException {

		((CommonSerializationFactory<CommonEmitterInterface, CommonResolverInterface>) emitter.getFactory()).getDefaultSerializer(clazz, emitter.getVersion()).serialize(obj, buffer, (CommonEmitterInterface) emitter);
	}

	/**
	 * This method is should be used in static context only
	 * 
	 * @param <T>
	 * @param <R>
	 * @param clazz
	 * @param buffer
	 * @param resolver
	 * @param pluginName
	 *            The resolver to take from a pluggable resolver which is passed. Use null, if the <code>resolver</code> object itselft should be used.
	 * @throws IOException
	 */
	public static <T, R extends ResolverInterface & PluggableResolverInterface> void deserializeObject(T obj, Class<T> clazz, DataInputInterface buffer, R resolver, String pluginName) throws IOException {

		final AbstractCachedSerializers<CommonEmitterInterface, ResolverInterface> pluginResolver;
		// A null pluginName means the resolver itself is used and must then also be an
		// AbstractCachedSerializers, or the cast fails with a ClassCastException.
		if (pluginName != null) {
			pluginResolver = (AbstractCachedSerializers<CommonEmitterInterface, ResolverInterface>) resolver.getPluginResolver(pluginName);
		} else {
			pluginResolver = (AbstractCachedSerializers<CommonEmitterInterface, ResolverInterface>) resolver;
		}

		// The plugin's serializer is chosen, but the original resolver is still the one passed
		// down for reading.
		pluginResolver.getDefaultSerializer(clazz).deserialize(obj, buffer, resolver);
	}

	/**
	 * This method is should be used in static context only
	 * 
	 * @param <T>
	 * @param <E>
	 * @param obj
	 * @param clazz
	 * @param buffer
	 * @param emitter
	 * @param pluginName
	 * @throws IOException
	 */
	public static <T, E extends EmitterInterface & PluggableEmitterInterface> void serializeObject(T obj, Class<T> clazz, DataOutputInterface buffer, E emitter, String pluginName) throws IOException {

		final AbstractCachedSerializers<CommonEmitterInterface, ResolverInterface> pluginEmitter;
		// A null pluginName means the emitter itself is used and must also be an
		// AbstractCachedSerializers, or the cast fails.
		if (pluginName != null) {
			pluginEmitter = (AbstractCachedSerializers<CommonEmitterInterface, ResolverInterface>) emitter.getPluginEmitter(pluginName);
		} else {
			pluginEmitter = (AbstractCachedSerializers<CommonEmitterInterface, ResolverInterface>) emitter;
		}

		pluginEmitter.getDefaultSerializer(clazz).serialize(obj, buffer, (CommonEmitterInterface) emitter);
	}

}
