/*
 * Acts as both the string emitter and the string resolver for UTF-8 serialization. The cached
 * methods hand each string to emitCachedObject or resolveCachedObject along with the registered
 * string cache. The direct methods bypass the cache and call the default String serializer
 * themselves. That serializer is fetched from the factory for the current version on the first
 * string call and then reused. The string cache arrives only through registerCache; registrations
 * of file cache readers and writers are declined.
 */
package com.dynatrace.diagnostics.core.serialization.abstracts;

import com.dynatrace.diagnostics.core.serialization.UTF8SerializationFactory;
import com.dynatrace.diagnostics.core.serialization.cache.SerializationCache;
import com.dynatrace.diagnostics.core.serialization.file.PoolFileWriterSimple;
import com.dynatrace.diagnostics.core.serialization.file.PoolReadingInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.StringEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.StringResolverInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class UTF8CachedSerializers extends AbstractCachedSerializers<
												StringEmitterInterface,
												StringResolverInterface
										> implements
									StringEmitterInterface,
									StringResolverInterface {

	/**
	 * Assigned only by registerCache, and stays null until a cache of type StringCache is
	 * registered.
	 */
	protected SerializationCache<String, ?, ?>	stringCache;
	/**
	 * Filled lazily by whichever of the four string methods runs first, through the same null
	 * check in each.
	 */
	private DefaultSerializerInterface<String, StringEmitterInterface, StringResolverInterface> defaultStringSerializer;

	public UTF8CachedSerializers(Version version) {
		super(UTF8SerializationFactory.getInstance(), version);
	}

	/*
	 * if object has a valid ID -> emit from cache, if not -> collect 
	 */
	@Override
	public void emitString(DataOutputInterface doi, String str) throws IOException {
		if (this.defaultStringSerializer == null) {
			this.defaultStringSerializer = factory.getDefaultSerializer(String.class, currentVersion);
		}
		// Passing this object as the emitter lets the default serializer write through the same
		// emitter.
		emitCachedObject(str, defaultStringSerializer, stringCache, this, doi);
	}

	//wrapper for default string serializer
	@Override
	public void emitStringDirect(DataOutputInterface doi, String string) throws IOException {
		if (this.defaultStringSerializer == null) {
			this.defaultStringSerializer = factory.getDefaultSerializer(String.class, currentVersion);
		}
		defaultStringSerializer.serialize(string, doi, this);
	}

	@Override
	public String resolveString(DataInputInterface dii) throws IOException {
		if (this.defaultStringSerializer == null) {
			this.defaultStringSerializer = factory.getDefaultSerializer(String.class, currentVersion);
		}
		return resolveCachedObject(defaultStringSerializer, stringCache, this, dii);
	}

	//wrapper for default string serializer
	@Override
	public String resolveStringDirect(DataInputInterface dii) throws IOException {
		if (this.defaultStringSerializer == null) {
			this.defaultStringSerializer = factory.getDefaultSerializer(String.class, currentVersion);
		}
		// Reads the string straight from the stream, so it must be paired with emitStringDirect,
		// not with the cached emitString.
		return defaultStringSerializer.deserialize(dii, this);
	}

	@Override
	public boolean registerCache(SerializationCache<?, ?, ?> cache) {
		// Only the string cache type is taken; any other type leaves this object unchanged and
		// returns false.
		switch(cache.getCacheType()){
			case StringCache:
				stringCache = (SerializationCache<String, ?, ?>)cache;
				return true;
		}
		return false;
	}

	@Override
	public boolean registerFileCacheReader(PoolReadingInterface<?> pr, SerializationCache.ReferenceType refType) {
		// Returns false: this serializer set does not use file-backed pools.
		return false;
	}

	@Override
	public boolean registerFileCacheWriter(PoolFileWriterSimple<?> writer, SerializationCache.ReferenceType refType) {
		return false;
	}
}
