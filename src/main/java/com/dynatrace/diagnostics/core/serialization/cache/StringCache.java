/*
 * Caches String values for reference writing. Every constructor without an explicit eviction
 * policy, the sized one included, asks for LRU. createNewEntry returns null, while
 * createNewDummyEntry returns a fixed placeholder string.
 */
package com.dynatrace.diagnostics.core.serialization.cache;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * Caches strings; uses LRU eviction unless another cache type is given.
 */
@SerializedBy("com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory")
public class StringCache extends DefaultSerializationCache<String>
{

	public StringCache(ReferenceType referenceType)
	{
		super(referenceType, CacheType.LRU);
	}

	/**
	 * A size with no policy still selects LRU here.
	 */
	public StringCache(ReferenceType referenceType, int size)
	{
		super(referenceType, size, CacheType.LRU);
	}

	public StringCache(ReferenceType referenceType, int size, CacheType evictionPolicy)
	{
		super(referenceType, size, evictionPolicy);
	}

	public StringCache(ReferenceType referenceType, CacheType evictionPolicy)
	{
		super(referenceType, evictionPolicy);
	}

	public StringCache(ReferenceType referenceType, CacheType evictionPolicy, SerializationType serializationType)
	{
		super(referenceType, evictionPolicy, serializationType);
	}

	@Override
	public String createNewDummyEntry()
	{
		// Returns a fixed literal rather than a new object, so each dummy entry is the same
		// string.
		return "<dummy>";
	}

	@Override
	public String createNewEntry()
	{
		return null;
	}

	@Override
	public CacheElementType getCacheType()
	{
		return CacheElementType.StringCache;
	}
}
