/*
 * Mutable holder of the last-cleanup time and size plus the class cache creation date. Only the
 * creation date lacks a setter, so it stays as given to the constructor.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.classcache;

/**
 * class contains timestamp and size of class cache as they were when the last cleanup was performed
 */
public class ClassCacheMetadata {
    private long timeOfLastCleanup;
    private long sizeOfLastCleanup;
    private long classCacheCreationDate;

    /**
     * All three arguments are long, so swapping their order compiles silently; the order is
     * cleanup time, cleanup size, creation date.
     */
    public ClassCacheMetadata(long timeOfLastCleanup, long sizeOfLastCleanup, long classCacheCreationDate) {
        this.timeOfLastCleanup = timeOfLastCleanup;
        this.sizeOfLastCleanup = sizeOfLastCleanup;
        this.classCacheCreationDate = classCacheCreationDate;
    }

    public long getTimeOfLastCleanup() {
        return timeOfLastCleanup;
    }

    public void setTimeOfLastCleanup(long timeOfLastCleanup) {
        this.timeOfLastCleanup = timeOfLastCleanup;
    }

    public long getSizeOfLastCleanup() {
        return sizeOfLastCleanup;
    }

    public void setSizeOfLastCleanup(long sizeOfLastCleanup) {
        this.sizeOfLastCleanup = sizeOfLastCleanup;
    }

	public long getClassCacheCreationDate() {
		return classCacheCreationDate;
	}
}
