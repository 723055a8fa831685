/*
 * Decodes thread record arrays written by ThreadArrayEmitter. The blob is read as longs and taken
 * in id/name-index pairs, and each name index is resolved to a string. Up to 1024 decoded arrays
 * are cached by index.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.customref;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.LRUCache;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PrimitiveResolverInterface;
import com.dynatrace.diagnostics.core.datacenter.serapi.ConstantResolverInterface;
import com.dynatrace.diagnostics.global.ThreadRecord;

import java.io.IOException;

public class ThreadArrayResolver implements ConstantResolverInterface<ThreadRecord[], Long> {
	private final PrimitiveResolverInterface primitiveResolver;
	static final int CACHE_SIZE = 1024;
	private final LRUCache<Long, ThreadRecord[]> cache = new LRUCache<Long, ThreadRecord[]>(CACHE_SIZE);
	
	public ThreadArrayResolver(PrimitiveResolverInterface primitiveResolver) {
		this.primitiveResolver = primitiveResolver;
	}
	
	@SuppressWarnings("null")
	@Override
	public synchronized ThreadRecord[] resolve(Long idx) throws IOException {
		assert (idx != null);
		// Index 0 gives null, mirroring ThreadArrayEmitter's result for null input.
		if (idx == 0)
			return null;
		
		ThreadRecord[] rrts = cache.get(idx);
		if (rrts != null)
			return rrts;
		
		long[] data = HashableLongArray.plainValueOfBytewise(primitiveResolver.resolveBlob(idx));
		rrts = new ThreadRecord[data.length / 2];
		
		int pos = 0;
		int rpos = 0;
		while (pos < data.length) {
			// Operands evaluate left to right, so the first data[pos++] is the thread id, cast to
			// int, and the second is the name's string index.
			rrts[rpos++] =
					new ThreadRecord((int)data[pos++], primitiveResolver.resolveString(data[pos++]));
		}
		cache.put(idx, rrts);

		return rrts;
	}
	
	@Override
	public boolean isClosed() {
		return false;
	}
	
	@Override
	public void close() throws IOException {
	}
}
