package com.dynatrace.diagnostics.core.datacenter.filestore.basic;

import com.dynatrace.diagnostics.core.datacenter.filestore.classcache.MetaClassKey;
import com.dynatrace.diagnostics.metadata.MetaClass;

/**
 * This is an adapter class for the primitive pool cache interface implementing no-op code. This is helpful if only
 * certain callbacks are to be used for a cache, while the others just do nothing.
 *
 */
public class PrimitivePoolCacheAdapter implements PrimitivePoolCacheInterface {

	/**
	 * Every put is a no-op, so caching through this adapter stores nothing and later lookups find
	 * nothing.
	 */
	@Override
	public void putClass(Long offset, MetaClass input) {
	}

	@Override
	public void putString(Long offset, String string) {
	}

	@Override
	public void putMetaClassOffset(MetaClassKey clazz, Long offset) {
	}

	/**
	 * Ignoring this also means putClass cannot reuse a shared MetaClass instance.
	 */
	@Override
	public void putMetaClass(MetaClassKey clazz, MetaClass input) {
	}
}
