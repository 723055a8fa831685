/*
 * Default class cache emitter. Both class cache emit methods throw UnsupportedOperationException,
 * so a subclass overrides only the ones its format writes and inherits the other primitives from
 * PrimitiveEmitterAdapter.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.classcache;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PrimitiveEmitterAdapter;

import java.io.IOException;

/**
 * Class cache emitter whose methods a subclass overrides as it needs them.
 */
public class ClassCachePrimitiveEmitterAdapter extends PrimitiveEmitterAdapter implements ClassCachePrimitiveEmitterInterface {

	@Override
	public Long emitClassCacheClass(MetaClassStorageItem item) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	@Override
	public Long emitMetaModule(MetaModuleStorageItem module) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }
}
