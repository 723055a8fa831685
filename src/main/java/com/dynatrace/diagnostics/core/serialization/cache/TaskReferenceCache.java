/*
 * Caches TaskScheduleReference objects on top of ReferenceObjectCache. createNewEntry supplies an
 * empty TaskScheduleReference for reading, and getCacheType tags the cache as TaskReferenceCache.
 * The second constructor passes a reference manager through to the superclass.
 */
package com.dynatrace.diagnostics.core.serialization.cache;

import com.dynatrace.diagnostics.scheduling.api.TaskScheduleReference;
import com.dynatrace.diagnostics.sdk.core.ReferenceManagerInterface;

/**
 * Caches {@link TaskScheduleReference} objects.
 */
public class TaskReferenceCache extends ReferenceObjectCache<TaskScheduleReference<?, ?>>
{
	public TaskReferenceCache(ReferenceType referenceType)
	{
		super(referenceType);
	}

	public TaskReferenceCache(ReferenceType referenceType, ReferenceManagerInterface referenceManager)
	{
		super(referenceType, referenceManager);
	}
	
	@Override
	public TaskScheduleReference<?, ?> createNewEntry()
	{
		return new TaskScheduleReference<>();
	}

	@Override
	public CacheElementType getCacheType()
	{
		return CacheElementType.TaskReferenceCache;
	}
}
