/*
 * Gathers class cache statistics: access, hit and append counters, cache sizes, byte sizes,
 * cleanup and creation timestamps, and optional timing counters. Atomic fields let concurrent
 * callers update values without locks. reset clears only the access, hit and append counters and
 * leaves sizes, timestamps and timers as they are. Static helpers convert between megabytes and
 * bytes and from hours to milliseconds.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.classcache;

import com.dynatrace.diagnostics.global.counter.StatCounter;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class ClassCacheInfo {

    private AtomicInteger stringCacheAccesses = new AtomicInteger();
    private AtomicInteger classCacheAccesses = new AtomicInteger();
    private AtomicInteger classIndexCacheAccesses = new AtomicInteger();
    private AtomicInteger stringCacheHits = new AtomicInteger();
    private AtomicInteger classCacheHits = new AtomicInteger();
    private AtomicInteger classIndexCacheHits = new AtomicInteger();
    private AtomicInteger classesAppendedToClassCache = new AtomicInteger();
    private AtomicInteger classCacheSize = new AtomicInteger();
    private AtomicInteger classIndexCacheSize = new AtomicInteger();
    /**
     * These three counters are created only when the constructor gets trackTiming true; otherwise
     * their getters return null until a setter supplies one.
     */
    private StatCounter classLookupTimeFromFile;
    private StatCounter classScanTimeFromFile;
    private StatCounter classWriteTimeToFile;

    /**
     * Timestamps and byte sizes are kept as AtomicLong so large values and concurrent updates need
     * no external lock.
     */
    private AtomicLong lastCleanUpTimestamp = new AtomicLong();
    private AtomicLong classCacheSizeBytes = new AtomicLong();
    private AtomicLong classCacheSizeBytesAfterLastCleanup = new AtomicLong();
    private AtomicLong classCacheCreationTimestamp = new AtomicLong();


    public ClassCacheInfo(boolean trackTiming) {
        if (trackTiming) {
            classLookupTimeFromFile = new StatCounter();
            classWriteTimeToFile = new StatCounter();
            classScanTimeFromFile = new StatCounter();
        }
    }

    /**
     * classCacheSize, classIndexCacheSize, the byte sizes, the timestamps and the StatCounters are
     * left unchanged.
     */
    public void reset() {
        stringCacheAccesses.set(0);
        classCacheAccesses.set(0);
        classIndexCacheAccesses.set(0);
        stringCacheHits.set(0);
        classCacheHits.set(0);
        classIndexCacheHits.set(0);
        classesAppendedToClassCache.set(0);
    }

    public int getClassCacheAccesses() {
        return classCacheAccesses.get();
    }

    public void setClassCacheAccesses(int value) {
    	classCacheAccesses.set(value);
    }

    public int getClassCacheHits() {
        return classCacheHits.get();
    }

    public void setClassCacheHits(int value) {
    	classCacheHits.set(value);
    }

    public int getClassCacheSize() {
    	return classCacheSize.get();
    }

    public void setClassCacheSize(int value) {
    	classCacheSize.set(value);
    }

    public int getClassesAppendedToClassCache() {
        return classesAppendedToClassCache.get();
    }

    public void setClassesAppendedToClassCache(int value) {
    	classesAppendedToClassCache.set(value);
    }

    public int getClassIndexCacheAccesses() {
        return classIndexCacheAccesses.get();
    }

    public void setClassIndexCacheAccesses(int value) {
        classIndexCacheAccesses.set(value);
    }

    public int getClassIndexCacheHits() {
        return classIndexCacheHits.get();
    }

    public void setClassIndexCacheHits(int value) {
        classIndexCacheHits.set(value);
    }

    public int getClassIndexCacheSize() {
        return classIndexCacheSize.get();
    }

    public void setClassIndexCacheSize(int value) {
        classIndexCacheSize.set(value);
    }

    public StatCounter getClassLookupTimeFromFile() {
        return classLookupTimeFromFile;
    }

    public void setClassLookupTimeFromFile(StatCounter value) {
        this.classLookupTimeFromFile = value;
    }

    public StatCounter getClassScanTimeFromFile() {
        return classScanTimeFromFile;
    }

    public void setClassScanTimeFromFile(StatCounter value) {
        this.classScanTimeFromFile = value;
    }

    public StatCounter getClassWriteTimeToFile() {
        return classWriteTimeToFile;
    }

    public void setClassWriteTimeToFile( StatCounter value) {
        this.classWriteTimeToFile = value;
    }

    public int getStringCacheAccesses() {
        return stringCacheAccesses.get();
    }

    public void setStringCacheAccesses(int value) {
        stringCacheAccesses.set(value);
    }

    public int getStringCacheHits() {
        return stringCacheHits.get();
    }

    public void setStringCacheHits(int value) {
        stringCacheHits.set(value);
    }

	/**
	 * Each increment uses incrementAndGet, so concurrent increments are not lost; the returned
	 * value is discarded.
	 */
	public void incClassCacheAccesses() {
		classCacheAccesses.incrementAndGet();
	}

	public void incClassCacheHits() {
		classCacheHits.incrementAndGet();
	}

	public void incClassIndexCacheAccesses() {
		classIndexCacheAccesses.incrementAndGet();
	}

	public void incClassIndexCacheHits() {
		classIndexCacheHits.incrementAndGet();
	}

	public void incStringCacheAccesses() {
		stringCacheAccesses.incrementAndGet();
	}

	public void incStringCacheHits() {
		stringCacheHits.incrementAndGet();
	}

	public void incClassesAppendedToClassCache() {
		classesAppendedToClassCache.incrementAndGet();
	}

	public long getLastCleanUpTimestamp() {
		return lastCleanUpTimestamp.get();
	}

	public void setLastCleanUpTimestamp(long value) {
		this.lastCleanUpTimestamp.set(value);
	}

	public long getClassCacheSizeBytesAfterLastCleanup() {
		return classCacheSizeBytesAfterLastCleanup.get();
	}

	public void setClassCacheSizeBytesAfterLastCleanup(long value) {
		this.classCacheSizeBytesAfterLastCleanup.set(value);
	}

	public long getClassCacheSizeBytes() {
		return classCacheSizeBytes.get();
	}

	public void setClassCacheSizeBytes(long value) {
		classCacheSizeBytes.set(value);
	}

	/**
	 * Growth since the last cleanup: 50 MB now against 30 MB after cleanup gives 20 MB. The result
	 * is negative if the current size is the smaller one.
	 */
	public long getClassCacheSizeIncreaseBytes() {
		return getClassCacheSizeBytes() - getClassCacheSizeBytesAfterLastCleanup();
	}

	public void setClassCacheCreationTimestamp(long value) {
		classCacheCreationTimestamp.set(value);
	}

	public long getClassCacheCreationTimestamp() {
		return classCacheCreationTimestamp.get();
	}

	/**
	 * Truncates toward zero, so 1,572,864 bytes, which is 1.5 MB, gives 1. The double-to-int cast
	 * clamps results beyond the int range.
	 */
	public static int bytesToMB(long byteValue) {
		double kb = byteValue / 1024.0;
		double mb = kb / 1024.0;
		return (int) mb;
	}

	public static long hoursToMillis(int hours) {
		// The cast to long comes before the multiplication; 1000 hours is 3,600,000,000 ms, which
		// would overflow int.
		return (long) hours * 60 * 60 * 1000;
	}

	public static long MBtoBytes(int MB) {
		// Multiplying as long keeps large inputs exact: 4096 MB gives 4,294,967,296 bytes, beyond
		// the int range.
		return (long) MB * 1024 * 1024;
	}
}
