/*
 * Reads int-array blobs by index from the primitive resolver and decodes them into
 * HashableIntegerArray, keeping the last 128 results in an LRU cache.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.customref;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.LRUCache;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PrimitiveResolverInterface;
import com.dynatrace.diagnostics.core.datacenter.serapi.ConstantResolverInterface;

import java.io.IOException;

public class IntegerArrayResolver implements ConstantResolverInterface<HashableIntegerArray, Long> {
	private final PrimitiveResolverInterface primitiveResolver;
	static final int CACHE_SIZE = 128;
	private final LRUCache<Long, HashableIntegerArray> cache = new LRUCache<Long, HashableIntegerArray>(CACHE_SIZE);
	
	public IntegerArrayResolver(PrimitiveResolverInterface primitiveResolver) {
		this.primitiveResolver = primitiveResolver;
	}
	
	/**
	 * Synchronized because the cache is shared; a cached instance is handed to every caller that
	 * asks for the same index.
	 */
	@Override
	public synchronized HashableIntegerArray resolve(Long idx) throws IOException {
		assert (idx != null);
		// Index 0 stands for a null array, matching what IntegerArrayEmitter returns for null
		// input.
		if (idx == 0)
			return null;
		
		HashableIntegerArray arr = cache.get(idx);
		if (arr != null) {
			return arr;
		}
		
		arr = HashableIntegerArray.valueOfBytewise(primitiveResolver.resolveBlob(idx));
		cache.put(idx, arr);
		
		return arr;
	}
	
	@Override
	public boolean isClosed() {
		return false;
	}
	
	@Override
	public void close() throws IOException {
	}
}
