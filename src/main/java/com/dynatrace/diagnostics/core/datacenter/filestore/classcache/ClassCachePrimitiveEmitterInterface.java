/*
 * Extends the basic primitive emitter with writes for class cache classes and modules, each
 * returning a Long produced by the implementation.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.classcache;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PrimitiveEmitterInterface;

import java.io.IOException;

public interface ClassCachePrimitiveEmitterInterface extends PrimitiveEmitterInterface {
	public Long emitClassCacheClass(MetaClassStorageItem agentSensorClass) throws IOException;

	public Long emitMetaModule(MetaModuleStorageItem module) throws IOException;
}
