/*
 * Provides the single process-wide MethodRecordCache, a WeakCache over a ConcurrentHashMap sized
 * for 20,000 entries, whose cache method hands each record to WeakCache.add and returns its
 * result. MethodTable passes every record it stores through this cache.
 */
package com.dynatrace.diagnostics.global.transactionsampling;

import com.dynatrace.diagnostics.util.modern.WeakCache;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Factory for creating method record caches.
 */
public class MethodRecordCacheFactory {
    public static final MethodRecordCache CACHE = createCache(20_000);

    private static MethodRecordCache createCache(int initCapacity) {
        return new MyMethodRecordCache(initCapacity);
    }

    /**
     * Only cache is declared here, so the interface's size() comes from WeakCache.
     */
    private static class MyMethodRecordCache extends WeakCache<MethodRecord> implements MethodRecordCache {

        private MyMethodRecordCache(int initCapacity) {
            super(new ConcurrentHashMap<>(initCapacity));
        }

        @Override
        public MethodRecord cache(MethodRecord record) {
            return add(record);
        }
    }
}
