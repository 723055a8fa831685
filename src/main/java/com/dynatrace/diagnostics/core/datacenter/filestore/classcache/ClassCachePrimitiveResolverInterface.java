/*
 * Read-side counterpart of the class cache emitter: resolves class cache classes and modules from
 * Long offsets, and maps a module offset to an int index offset.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.classcache;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PrimitiveResolverInterface;

import java.io.IOException;

public interface ClassCachePrimitiveResolverInterface extends PrimitiveResolverInterface {
	public MetaClassStorageItem resolveClassCacheClass(Long offset) throws IOException;

	public MetaModuleStorageItem resolveMetaModule(Long fileRelativeIndexOffset) throws IOException;

	/**
	 * Returns a primitive int, so a not-found result cannot be null; what signals it is left to
	 * the implementation.
	 */
	public int findModuleIndexOffsetForModuleOffset(long moduleOffset);
}
