/*
 * Caches GenericMemento objects through the parent's one-argument constructor. createNewEntry
 * returns a new empty GenericMemento on each call.
 */
package com.dynatrace.diagnostics.core.serialization.cache;

import com.dynatrace.diagnostics.sdk.memento.GenericMemento;

/**
 * Cache for generic mementos.
 */
public class MementoCache extends DefaultSerializationCache<GenericMemento>{

	public MementoCache(ReferenceType type) {
		super(type);
	}

	@Override
	public GenericMemento createNewEntry() {
		return new GenericMemento();
	}

	@Override
	public CacheElementType getCacheType() {
		return CacheElementType.MementoCache;
	}
}
