package com.dynatrace.diagnostics.core.datacenter.filestore.basic;

import com.dynatrace.diagnostics.core.datacenter.filestore.classcache.MetaClassKey;
import com.dynatrace.diagnostics.metadata.MetaClass;

/**
 * Interface that defines behavior for primitive pool caches (e.g. meta class pools, size pools etc.).
 * Primitive pool caches that are used internally to cache strings, merge strings, filter duplicates etc.
 * in primitive caches. Specific caches might just don't implement all types of caches, in that case they
 * should make use of {@link PrimitivePoolCacheAdapter} which contains no-op implementations of all methods
 */
public interface PrimitivePoolCacheInterface {
	
	/**
	 * Stores MetaClass in a cache for a MetaClassKey. This cache is checked when putClass() is called so that the same
	 * object is used for both
	 */
	public void putMetaClass(MetaClassKey key, MetaClass clazz);
	
	/**
	 * Stores the offset of a MetaClass object, i.e. the file position of this object. This file position can be reused
	 * when a new record is stored for this MetaClassKey
	 */
	public void putMetaClassOffset(MetaClassKey key, Long offset);
	/**
	 * Caches a MetaClass by its file offset.
	 */
	public void putClass(Long offset, MetaClass input);
	/**
	 * Caches a string by its file offset.
	 */
	public void putString(Long offset, String string);
}
