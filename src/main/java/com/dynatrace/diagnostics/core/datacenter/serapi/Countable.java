package com.dynatrace.diagnostics.core.datacenter.serapi;

/**
 * Interface which indicates that counting is supported.
 * Counting takes a lot of time in case of linked lists etc.
 */
public interface Countable {
    /**
     * Implement only where the count is cheap, since callers may rely on it being fast.
     */
    public int size();
}
