/*
 * Maps integer ids to strings, interning each stored value through the shared global StringCache.
 * Removing an id moves its string into a bounded LRU cache, which get consults when the live map
 * has no entry. A lookup that fails in both places returns STRING_NOT_FOUND_MSG and records the
 * id. After more than ten such misses, the collected ids go to the registered
 * StringsNotFoundListener. add counts misses and successful get calls count hits, which together
 * give getHitRatio.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.LRUCache;
import com.dynatrace.diagnostics.util.LogUtil;
import com.dynatrace.diagnostics.util.modern.IntHashMap;
import com.dynatrace.diagnostics.util.modern.StringCache;
import com.dynatrace.diagnostics.util.modern.StringCacheFactory;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

@SerializedBy("com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorEventChannelSerializationFactory")
public class StringTable implements Cloneable {

	private static final Logger LOGGER = Logger.getLogger(StringTable.class.getName());

	/**
	 * When this system property is true, get and clear log extra detail, and get returns a
	 * decorated string instead of the bare value.
	 */
	public static final boolean DEBUG = Boolean.parseBoolean(System.getProperty("com.dynatrace.diagnostics.global.DebugStringTable", "false"));

	private static final int INITIAL_CAPACITY = 128;

    private static final StringCache stringCache = StringCacheFactory.GLOBAL_CACHE;

    /**
     * Static, so the warning throttle is shared by every table in the process.
     */
    private static AtomicLong throttledWarningCounter = new AtomicLong(0);

	public static final String STRING_NOT_FOUND_MSG = "<unknown string (not found in cache)>";
	private final IntHashMap<String> entries = new IntHashMap<String>(INITIAL_CAPACITY);
	private final LRUCache<Integer, String> removedStrings;
	/**
	 * The TreeSet keeps pending ids sorted and without duplicates, while notFoundCount counts
	 * every miss, so a flush can carry fewer than eleven distinct ids.
	 */
	private final Set<Integer> notFoundIds = new TreeSet<Integer>();
	private int notFoundCount = 0;
	private int notFoundSinceWarning = 0;
	private int cacheType;
	private int stringTableId;
	private String agentName;
	private long hitCount = 0;
	private long missCount = 0;
	private StringsNotFoundListener notFoundListener;

	/**
	 * Create a StringTable with default size (150) for removed strings
	 */
	public StringTable(int cacheType, int stringTableId, String agentName) {
		this(cacheType, stringTableId, 150, agentName);
	}

	/**
	 * Create a StringTable with a set size for removed strings
	 * 
	 * @param size
	 */
	public StringTable(int cacheType, int stringTableId, int size, String agentName) {
		this.cacheType = cacheType;
		this.stringTableId = stringTableId;
		removedStrings = new LRUCache<Integer, String>(size);
		this.agentName = agentName;
	}

	public String add(int key, String value) {
		if (value == null) {
			return null;
		}
		// Every stored string counts as a miss for the hit ratio; a null value is neither stored
		// nor counted.
		missCount++;
	    value = stringCache.cache(value);
		entries.put(key, value);
		return value;
	}

	/**
	 * The new entry is stored before removeKey is moved out, so when both keys are equal the new
	 * value ends up only in removedStrings.
	 */
	public String add(int key, int removeKey, String value) {
		final String result = add(key, value);
		if (result == null) {
			return null;
		}
		remove(removeKey);
		return value;
	}

	public String remove(int key) {
		// The entry currently under the key, or null if there is none, goes into the LRU cache
		// under the same id.
		return removedStrings.put(key, entries.remove(key));
	}

	public boolean isEmpty() {
		return entries.isEmpty();
	}

	public int size() {
		return Math.max(0, entries.size());
	}

	public String get(int key) {
		String value = entries.get(key);
		if (value == null) {
			value = removedStrings.get(key);
			if ((value != null) && DEBUG) {
				LOGGER.log(Level.WARNING, "string not found in cache, solved by getting from removed strings (id=" + key + ", cacheType=" + cacheType + ", stringTableId=" + stringTableId + ", agent=" + agentName + ")");
			}
		}
		if (value == null) {
			final String result = STRING_NOT_FOUND_MSG;
			notFoundIds.add(key);
			notFoundCount++;
			notFoundSinceWarning++;
			if (DEBUG) {
				LOGGER.log(Level.INFO, "String cache entry not found! (id=" + key + ", cacheType=" + cacheType + ", stringTableId=" + stringTableId + ", agent=" + agentName + ")");
			}
            // notFoundSinceWarning is reset only when the throttled log call returns true, so the
            // next emitted warning reports every miss since the last one actually logged.
            if (LOGGER.isLoggable(Level.WARNING) && LogUtil.logThrottledErrorMessage(LOGGER, Level.WARNING, throttledWarningCounter, "A string could not be found in server side StringTable." + ((notFoundSinceWarning <= 1) ? "" : (" (occured " + notFoundSinceWarning + " times since last warning)")))) {
                notFoundSinceWarning = 0;
            }
            
			// Example: starting from zero, the eleventh miss triggers this block. The pending ids
			// are copied to an int array in ascending order and handed to the listener if one is
			// set. Then both the set and the count are reset.
			if (notFoundCount > 10) {
				final int[] ids = new int[notFoundIds.size()];
				int idx = 0;
				for (Integer curId : notFoundIds) {
					ids[idx] = curId;
					idx++;
				}
				if (DEBUG) {
            		StringBuilder idList = new StringBuilder();
            		for (int i = 0; i < ids.length; i++) {
            			if (i > 0) {
            				idList.append(", ");
            			}
            			idList.append(ids[i]);
            		}
            		LOGGER.log(Level.INFO, "Notifying agent to clear " + notFoundIds.size() + " strings from its cache. (cacheType=" + cacheType + ", stringTableId=" + stringTableId + ", agent=" + agentName + ", stringIds={" + idList.toString() + "})");
				}
				if (notFoundListener != null) {
					notFoundListener.notifyStringsNotFound(stringTableId, ids);
				}
				notFoundIds.clear();
				notFoundCount = 0;
			}
			return result;
		}
		hitCount++;
		if (DEBUG) {
			// In DEBUG mode callers receive the key and the hit ratio prefixed to the value, not
			// the bare string.
			return "cached(" + key + ")[" + describeHitRatio() + "]: " + value;
		}
		return value;
	}

	public void clear() {
		// Only the live entries and the hit counters are reset; removedStrings and the pending
		// not-found ids are kept, so get can still fall back to removed strings.
		if (entries.size() > 0) {
			if (DEBUG) {
				LOGGER.log(Level.INFO, "Clearing StringTable (" + entries.size() + " entries, cacheType=" + cacheType + ", stringTableId=" + stringTableId + ", agent=" + agentName + ")");
			}
			entries.clear();
		}
		hitCount = 0;
		missCount = 0;
	}

	private String describeHitRatio() {
		return "Hit ratio: " + getHitRatio() + "%";
	}
	
	public double getHitRatio() {
		final long totalCount = (hitCount + missCount);
		if (totalCount == 0) {
			return -1;
		}
		// Percentage rounded to two decimals, or -1 before any add or hit. Example: 3 hits and 1
		// miss give 3/4 * 10000 = 7500, rounded, then divided by 100 = 75.0.
		return Math.round((double)hitCount / ((double)totalCount) * 10000d) / 100d;
	}
	
	public void resetHitRatio() {
		hitCount = 0;
		missCount = 0;
	}

	/**
	 * Add a listener that is called, if any strings could not be found in this cache.
	 * 
	 * @param listener
	 */
	public void setStringsNotFoundListener(StringsNotFoundListener listener) {
		this.notFoundListener = listener;
	}

	public int getCacheType() {
		return cacheType;
	}

	public interface StringsNotFoundListener {
		/**
		 * Called when any strings in given ids could not be found in the cache.
		 * 
		 * @param stringIds
		 */
		public void notifyStringsNotFound(int stringTableId, int[] stringIds);
	}
}
