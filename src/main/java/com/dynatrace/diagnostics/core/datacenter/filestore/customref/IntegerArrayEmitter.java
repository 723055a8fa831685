/*
 * Writes int arrays as blobs through the blob emitter and returns the blob index. It remembers
 * recent arrays, so equal content is written once.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.customref;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PrimitiveEmitterInterface;
import com.dynatrace.diagnostics.core.datacenter.serapi.ConstantEmitterInterface;
import com.dynatrace.diagnostics.util.modern.Cache;

import java.io.IOException;
import java.util.Map;

public class IntegerArrayEmitter implements ConstantEmitterInterface<HashableIntegerArray, Long> {
	private final PrimitiveEmitterInterface blobEmitter;
	
	/**
	 * LRU map of up to 2048 arrays to their blob indexes, relying on the content equality of
	 * HashableIntegerArray.
	 */
	final Map<HashableIntegerArray, Long> cache = Cache.<HashableIntegerArray, Long> newLeastRecentlyUsedCache(2048);
	
	public IntegerArrayEmitter(PrimitiveEmitterInterface blobEmitter) {
		this.blobEmitter = blobEmitter;
	}
	
	@Override
	public Long emit(HashableIntegerArray data) throws IOException {
		// Returns 0 for a null wrapper or a null array; IntegerArrayResolver maps index 0 back to
		// null.
		if (data == null || data.intArray() == null)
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
