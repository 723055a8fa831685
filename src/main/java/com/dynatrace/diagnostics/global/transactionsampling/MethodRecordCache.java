package com.dynatrace.diagnostics.global.transactionsampling;

/**
 * A cache that returns a shared instance for equal {@link MethodRecord}s.
 */
public interface MethodRecordCache {
    /**
     * Stores the record if necessary and returns the cached instance.
     */
    MethodRecord cache(MethodRecord record);

    /** the number of cached records */
    int size();
}
