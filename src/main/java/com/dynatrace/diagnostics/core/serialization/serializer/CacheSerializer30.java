package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.datacenter.serapi.ResolutionException;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.core.serialization.cache.CacheState;
import com.dynatrace.diagnostics.core.serialization.cache.SerializationCache;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.logging.Logger;

/**
 * Serializer implementation for cache states.
 *
 * @param <Output>       the type of the objects inside the {@link SerializationCache}
 * @param <EmitterType>  the type of the {@link EmitterInterface} implementation used for cache entry serialization  
 * @param <ResolverType> the type of the {@link ResolverInterface} implementation used for cache entry deserialization
 */
public class CacheSerializer30<Output, EmitterType extends EmitterInterface, ResolverType extends ResolverInterface> 
	extends DefaultSerializer<CacheState<Output, EmitterType, ResolverType>, EmitterType, ResolverType> {

	public CacheSerializer30(Version v) { super(v); }

	private static final Logger logger = Logger.getLogger(CacheSerializer30.class.getName());


	/**
	 * Adds the cache elements deserialized from the input stream to the cache.  
	 * 
	 * @throws IOException
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void deserialize(CacheState<Output, EmitterType, ResolverType> state, DataInputInterface input, ResolverType resolver) throws IOException {
		
		SerializationCache cache = state.getCache();
		
		int entryCount;
		// The count width follows the cache's reference type, so writer and reader must use caches
		// with the same reference type.
		switch (cache.getReferenceType()) {
		case BYTE:
			// A byte count is read signed, so a count above 127 comes back negative and the loop
			// then reads no entries.
			entryCount = input.readByte();
			break;
		
		case SHORT:
			entryCount = input.readShort();
			break;
			
		default:
			entryCount = input.readInt();
			break;
		}

		// Deserialized entries are appended to the existing cache rather than replacing it, which
		// lets fragments arrive in successive calls.
		for (int i = 0; i < entryCount; i++)
			cache.put(cache.getEntrySerializer().deserialize(input, resolver));
	}

	/**
	 * Deserialization of an entire cache state is not supported. 
	 * 
	 * @throws IOException
	 */
	@Override
	public CacheState<Output, EmitterType, ResolverType> deserialize(DataInputInterface input, ResolverType context) throws IOException {
		throw new ResolutionException("not supported");
	}

	/**
	 * Writes the cache elements to the output stream.
	 * 
	 * @throws IOException
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void serialize(CacheState<Output, EmitterType, ResolverType> state, DataOutputInterface output, EmitterType emitter) throws IOException {
		
		SerializationCache cache = state.getCache();
		
		int        startPos;
		final int  endCount;
			
		// In a fragmented cache only entries added since the last send go out, for example start
		// 10, 25 entries, 20 sent gives positions 30 to 34, a count of 5.
		if (state.isFragmentedCache()) {
			startPos = cache.getStartPos() + state.getSentCount();
			endCount = cache.size() - state.getSentCount();
		}else {
			startPos = cache.getStartPos();
			endCount = cache.size();
		}

		switch(cache.getReferenceType()) {
		case BYTE:
			// The cast keeps only the low bits, so a count above the type's range is truncated
			// while every entry is still written after it.
			output.writeByte((byte)endCount);
			break;
		case SHORT:
			output.writeShort((short)endCount);
			break;
		default:
			output.writeInt(endCount);
			break;
		}
		
		for (int i = startPos; i < startPos + endCount; i++) {
			Object o = cache.get(i);
			cache.getEntrySerializer().serialize(o, output, emitter);
		}

		// The sent count advances only after all entries are written, so an exception midway
		// leaves it where it was and the next call starts at the same position.
		if(state.isFragmentedCache())
			state.setSentCount(state.getSentCount() + endCount);
	}

	@Override
	public DefaultSerializer<CacheState<Output, EmitterType, ResolverType>, EmitterType, ResolverType> newInstance(Version v) {
		return new CacheSerializer30<Output, EmitterType, ResolverType>(v);
	}
}
