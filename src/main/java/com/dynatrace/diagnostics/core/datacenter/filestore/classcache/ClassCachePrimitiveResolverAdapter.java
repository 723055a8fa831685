/*
 * Default class cache resolver. Each of its three methods throws UnsupportedOperationException
 * until a subclass overrides it, so a format that never reads classes or modules can extend it and
 * implement none of them.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.classcache;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PrimitiveResolverAdapter;

import java.io.IOException;

/**
 * Class cache resolver whose methods a subclass overrides as it needs them.
 */
public class ClassCachePrimitiveResolverAdapter extends PrimitiveResolverAdapter implements ClassCachePrimitiveResolverInterface {

	@Override
	public MetaClassStorageItem resolveClassCacheClass(Long offset) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	@Override
	public MetaModuleStorageItem resolveMetaModule(Long fileRelativeIndexOffset) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	/**
	 * Unlike the other two methods, this lookup takes a primitive long, returns an int and
	 * declares no IOException.
	 */
	@Override
	public int findModuleIndexOffsetForModuleOffset(long moduleOffset) { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }
}
