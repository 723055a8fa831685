/*
 * Assigns sequential integer ids to objects so a serializer can write a short reference for an
 * object it has already written, and maps ids back to objects when reading. Two maps are kept in
 * step: objectToIdCache (object to id, whose kind depends on the eviction policy) and
 * idToObjectCache (id to object). nextIdCount is the next id to hand out and count is the number
 * of live entries. The reference width caps the ids; once nextIdCount reaches that cap, put stops
 * caching. The bounded LRU and FIFO maps receive this object as their CacheListener, and public
 * methods lock and delegate to protected unsynchronized variants.
 */
package com.dynatrace.diagnostics.core.serialization.cache;

import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializerInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.util.modern.Cache;
import com.dynatrace.diagnostics.util.modern.CacheListener;
import com.dynatrace.diagnostics.util.modern.IntHashMap;
import com.dynatrace.diagnostics.util.modern.IntegerWrapper;
import com.dynatrace.diagnostics.util.modern.logging.LoggerFactory;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

@SerializedBy("com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory")
public abstract class SerializationCache<T, EmitterType extends EmitterInterface, ResolverType extends ResolverInterface>
		implements CacheListener<T, IntegerWrapper>
{

	public static enum SerializationType
	{
		inline, manual
	}

	/**
	 * Width of a written reference; maxCacheSize turns it into the id cap: BYTE 127, SHORT 32767,
	 * INT and LONG Integer.MAX_VALUE.
	 */
	public static enum ReferenceType
	{
		BYTE, SHORT, INT, LONG
	}

	/**
	 * Chooses the object-to-id map in initCaches: LRU and FIFO are bounded by maxSize, UNLIMITED
	 * is an equality-based HashMap, and IDENTITY is an IdentityHashMap that gives equal but
	 * distinct objects separate ids.
	 */
	public static enum CacheType
	{
		UNLIMITED, LRU, FIFO, IDENTITY
	}

	private final static Logger logger = LoggerFactory.make();

	/**
	 * Result of put: added is true only when the element was just given a new id, and pos is its
	 * id, or -1 for null and -2 once the id cap is reached.
	 */
	public class CacheEntry
	{
		boolean added;
		int pos;

		public boolean isAdded()
		{
			return added;
		}

		public int getPos()
		{
			return pos;
		}
	}

	public static enum CacheElementType
	{
		NoCache, 
		StringCache, 
		ClassInheritanceCache, 
		AgentGroupConfigCache, 
		AgentInstanceConfigCache, 
		AgentSettingsConfigCache, 
		MementoCache, 
		MetaMethodCache, 
		ChartSeriesCache, 
		BaseRoleCache, 
		UserGroupCache, 
		MetricGroupReferenceCache, 
		MetricReferenceCache, 
		ScheduleReferenceCache,
		TaskReferenceCache, 
		CoreMeasureReferenceCache, 
		MeasureReferenceCache, 
		RuleConfigReferenceCache, 
		TransactionConfigReferenceCache, 
		ExtendedPathIdentifier, 
		Custom, 
		AgentInfoCache, 
		MasterMonitorConfigReferenceCache, 
		SamplingMethodInfoCache, 
		PathApiValueCache, 
		ServerTaskReferenceCache, 
		CmdbCollectorReferenceCache, 
		CmdbHostReferenceCache, 
		CmdbHostGroupReferenceCache, 
		CmdbSiteReferenceCache,
		IncidentDowntimeConfigReferenceCache,
		SessionReferenceCache,
		PathIdentifier,
		AgentBreakdownRecordCache, TierKeyCache
	}

	@ExcludeFromSerializer("com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory")
	DefaultSerializerInterface<T, EmitterType, ResolverType> entrySerializer;

	/**
	 * Replaced wholesale by initCaches, so a map obtained from getObjectToIdCache before clear no
	 * longer reflects the cache afterwards.
	 */
	protected Map<T, IntegerWrapper> objectToIdCache;

	/** Maps the assigned ids back to the cached objects. */
	protected IntHashMap<T> idToObjectCache;

	//serves as next valid index. is incremented after an index is applied
	protected int nextIdCount;

	//serves as number of elements in the cache
	protected int count;

	@ExcludeFromSerializer("com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory")
	private final ReferenceType referenceType;

	/** Reused as the result of every put; not thread-safe outside of the synchronized methods. */
	@ExcludeFromSerializer("com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory")
	private final CacheEntry sharedEntry = new CacheEntry();

	@ExcludeFromSerializer("com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory")
	private final CacheType evictionPolicy;

	/** Some elements may need different serialization types - inline is the most common. */
	@ExcludeFromSerializer("com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory")
	private final SerializationType serializationType;

	@ExcludeFromSerializer("com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory")
	private boolean debugCache;

	/**
	 * Makes the cap warning appear once until clear resets it.
	 */
	@ExcludeFromSerializer("com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory")
	private boolean maxSizeWarningLogged = false;

	/**
	 * Capacity used only by the LRU and FIFO maps, clipped to the reference width's cap.
	 */
	private int maxSize;

	public SerializationCache(ReferenceType referenceType)
	{
		// Defaults to capacity 1024, and through the size constructor to the IDENTITY policy with
		// inline serialization.
		this(referenceType, 1024);
	}

	public SerializationCache(ReferenceType referenceType, SerializationType serializationType)
	{
		this(referenceType, 1024, serializationType);
	}

	public SerializationCache(ReferenceType referenceType, CacheType evictionPolicy)
	{
		this(referenceType, 1024, evictionPolicy, SerializationType.inline);
	}

	public SerializationCache(ReferenceType referenceType, CacheType evictionPolicy, SerializationType serializationType)
	{
		this(referenceType, 1024, evictionPolicy, serializationType);
	}

	public SerializationCache(ReferenceType referenceType, int size)
	{
		// Constructors given a size but no policy use IDENTITY.
		this(referenceType, size, CacheType.IDENTITY);
	}
	
	public SerializationCache(ReferenceType referenceType, int size, SerializationType serializationType)
	{
		this(referenceType, size, CacheType.IDENTITY, serializationType);
	}

	public SerializationCache(ReferenceType referenceType, int size, CacheType evictionPolicy)
	{
		this(referenceType, size, evictionPolicy, SerializationType.inline);
	}

	public SerializationCache(ReferenceType referenceType, int size, CacheType evictionPolicy, SerializationType serializationType)
	{
		this.evictionPolicy = evictionPolicy;
		this.referenceType = referenceType;
		this.serializationType = serializationType;

		// referenceType must already be assigned because maxCacheSize switches on it; e.g. BYTE
		// with size 1024 gives maxSize 127.
		this.maxSize = Math.min(size, maxCacheSize());

		// Runs last because initCaches reads evictionPolicy and maxSize.
		initCaches();
	}

	/**
	 * Builds fresh, empty forward and reverse maps; the counters are left to the caller.
	 */
	private void initCaches()
	{
		switch (evictionPolicy)
		{
			case LRU:
				objectToIdCache = Cache.newLeastRecentlyUsedCache(maxSize, this);
				break;

			case FIFO:
				objectToIdCache = Cache.newLeastRecentlyInsertedCache(maxSize, this);
				break;

			case UNLIMITED:
				objectToIdCache = new HashMap<>();
				break;

			case IDENTITY:
				objectToIdCache = new IdentityHashMap<>();
				break;
		}

		idToObjectCache = new IntHashMap<>();
	}

	public void setEntrySerializer(DefaultSerializerInterface<T, EmitterType, ResolverType> serializerInterface)
	{
		this.entrySerializer = serializerInterface;
	}

	public synchronized void setStartPos(int startPos)
	{
		if (nextIdCount < startPos)
		{
			//nextIdCount is only updated, if count before is lower than startPos
			//if it is higher, we already have used that id and it doesn't need to be set.
			nextIdCount = startPos;
		}

		// startCount is stored even when nextIdCount is not raised; clear restarts ids from it and
		// isDirty offsets by it.
		this.startCount = startPos;
	}

	public int getStartPos()
	{
		return startCount;
	}

	/**
	 * Volatile because getStartPos and isDirty read it without the lock that setStartPos holds.
	 */
	protected volatile int startCount;

	public ReferenceType getReferenceType()
	{
		return referenceType;
	}

	/**
	 * Ids run from the start position up to one below this bound, because put refuses once
	 * nextIdCount reaches it.
	 */
	private int maxCacheSize()
	{
		switch (referenceType)
		{
			case BYTE:
				return 127;

			case INT:
				return Integer.MAX_VALUE;

			case LONG:
				return Integer.MAX_VALUE;

			case SHORT:
				return Short.MAX_VALUE;
		}

		assert (false) : "Unknown reference type";
		return 0;
	}

	public Map<T, IntegerWrapper> getObjectToIdCache()
	{
		return objectToIdCache;
	}

	/**
	 * Returns the single shared CacheEntry, which the next put overwrites, so read added and pos
	 * before calling again.
	 */
	public synchronized CacheEntry put(T entry)
	{
		return unsynchronizedPut(entry);
	}

	protected CacheEntry unsynchronizedPut(T element)
	{
		if (element == null)
		{
			sharedEntry.added = false;
			sharedEntry.pos = -1;
			return sharedEntry;
		}

		// The cap is checked before the lookup, so once it is reached even already-cached elements
		// get -2 rather than their id.
		if (nextIdCount >= maxCacheSize())
		{
			if (!maxSizeWarningLogged)
			{
				logger.log(Level.WARNING, "Maximum cache size exceeded for " + getCacheType() + " (max cache size: " + maxCacheSize() + "). Writing further objects uncached!");
				maxSizeWarningLogged = true;
			}
			sharedEntry.added = false;
			sharedEntry.pos = -2;
			return sharedEntry;
		}

		IntegerWrapper index = objectToIdCache.get(element);
		if (index == null)
		{
			// A new id is taken from nextIdCount and entered in both maps; e.g. on an empty cache
			// with start position 10, the first element gets 10 and nextIdCount becomes 11.
			IntegerWrapper newEntry = new IntegerWrapper(nextIdCount);
			objectToIdCache.put(element, newEntry);
			idToObjectCache.put(nextIdCount, element);
			index = newEntry;
			nextIdCount++;
			count++;
			sharedEntry.added = true;
		}
		else
			sharedEntry.added = false;

		sharedEntry.pos = index.getValue();
		return sharedEntry;
	}

	/**
	 * Inserts an object into cache at a specified position and continues the id sequence after that position.
	 */
	public synchronized void putAt(T element, int position)
	{
		// Unlike put, this applies no cap check and raises count even if the element or position
		// was already present, and it sets nextIdCount to position + 1 even when that is lower
		// than before.
		IntegerWrapper newEntry = new IntegerWrapper(position);
		objectToIdCache.put(element, newEntry);
		idToObjectCache.put(position, element);

		count++;

		nextIdCount = position + 1;
	}

	/**
	 * Returns the element's id, or -1 for null or uncached elements, and never assigns a new id.
	 */
	public synchronized int getIndex(T entry)
	{
		return unsynchronizedGetIndex(entry);
	}

	protected int unsynchronizedGetIndex(T element)
	{
		if (element == null)
			return -1;

		final IntegerWrapper index = objectToIdCache.get(element);
		if (index == null)
			return -1;

		return index.getValue();
	}

	public synchronized T get(int index)
	{
		return unsynchronizedGet(index);
	}

	@SuppressWarnings("unchecked")
	protected T unsynchronizedGet(int index)
	{
		// Negative positions, such as the -1 and -2 markers put returns, give null.
		if (index < 0)
			return null;

		if (evictionPolicy == CacheType.LRU)
		{
			final Object entry = idToObjectCache.get(index);

			//only get(...) method of objectToIdCache needs to be called to update the lru order
			objectToIdCache.get(entry);

			return (T) entry;
		}

		return idToObjectCache.get(index);
	}

	/**
	 * In reading mode, instantiates a new element.
	 */
	public T createNewEntry(Object referenceData)
	{
		// referenceData is ignored, so a subclass that overrides only the no-argument version
		// serves both.
		return createNewEntry();
	}
	
	public T createNewEntry()
	{
		// The base returns null; subclasses that must rebuild objects on read override this.
		return null;
	}
	
	public T createNewDummyEntry()
	{
		return createNewEntry();
	}

	/**
	 * Counts live entries rather than issued ids; evictions lower it, so it can be smaller than
	 * nextIdCount minus startCount.
	 */
	public int size()
	{
		return count;
	}

	/**
	 * Recreates the caches and resets the counters to the start position.
	 */
	public void clear()
	{
		// The id counter restarts at startCount, so a cache with a start position reissues ids
		// from there; the cache holds no elements any more.
		initCaches();
		count = 0;
		nextIdCount = startCount;
		// Reset so a refilled cache warns again when it reaches the cap.
		maxSizeWarningLogged = false;
	}

	public DefaultSerializerInterface<T, EmitterType, ResolverType> getEntrySerializer()
	{
		return entrySerializer;
	}

	/**
	 * True when the id ref + startCount has already been issued; e.g. with startCount 10 and
	 * nextIdCount 13, ref 2 gives 12 < 13 (true), while ref 3 gives 13 (false).
	 */
	public boolean isDirty(int ref)
	{
		return ref + startCount < nextIdCount;
	}

	public abstract CacheElementType getCacheType();

	/**
	 * Keeps the reverse map in step with an entry that leaves the forward map and lowers count;
	 * nextIdCount is untouched, so the removed id is not issued again.
	 */
	@Override
	public void onElementRemove(T key, IntegerWrapper value)
	{
		idToObjectCache.remove(value.getValue());
		count--;
	}

	public SerializationType getSerializationType()
	{
		return serializationType;
	}

	/**
	 * @return the debugCache
	 */
	public boolean isDebugCache()
	{
		return debugCache;
	}

	/**
	 * @param debugCache
	 *            the debugCache to set
	 */
	public void setDebugCache(boolean debugCache)
	{
		this.debugCache = debugCache;
	}

	@Override
	public String toString()
	{
		// Prints only the concrete class name, not the cache contents.
		return getClass().getName();
	}
}
