/*
 * Writes long arrays as blobs through the blob emitter and returns the blob index. An LRU cache of
 * 2048 entries lets an array equal in content to a recent one reuse its index instead of writing a
 * new blob.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.customref;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PrimitiveEmitterInterface;
import com.dynatrace.diagnostics.core.datacenter.serapi.ConstantEmitterInterface;
import com.dynatrace.diagnostics.util.modern.Cache;

import java.io.IOException;
import java.util.Map;

public class LongArrayEmitter implements ConstantEmitterInterface<HashableLongArray, Long> {
	
	private final PrimitiveEmitterInterface blobEmitter;
	
	final Map<HashableLongArray, Long> cache = Cache.<HashableLongArray, Long> newLeastRecentlyUsedCache(2048);
	
	public LongArrayEmitter(PrimitiveEmitterInterface blobEmitter) {
		this.blobEmitter = blobEmitter;
	}
	
	@Override
	public Long emit(HashableLongArray data) throws IOException {
		// Index 0 is reserved for null input, and no blob is written for it.
		if (data == null)
			return 0L;
		
		Long ret = cache.get(data);
		if (ret != null)
			return ret;
		
		long idx = blobEmitter.emitBlob(data.toByteArray());
		cache.put(data, idx);
		return idx;
	}
	
	@Override
	public void close() throws IOException {
	}
	
	@Override
	public void flush() throws IOException {
	}
	
	@Override
	public boolean isClosed() {
		return false;
	}
	
}
