/*
 * Holds a frontend's maximum heap, memory category and startup time. All three are set once in the
 * constructor, and only getters are exposed.
 */
package com.dynatrace.diagnostics.sdk;

import java.util.Date;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Holds information about a running frontend.
 */
public final class FrontendInformation {
	
    private long maxHeap;

	private MemoryCategory memoryCategory;

    private final Date startupTime;
	
	public FrontendInformation(long maxHeap, MemoryCategory memoryCategory, 
			final @Nonnull Date startupTime) {
		this.maxHeap = maxHeap;
		this.memoryCategory = memoryCategory;
		// A null startup time fails here with NullPointerException. The memory category is not
		// checked and may be null.
		this.startupTime = Objects.requireNonNull(startupTime);
	}

	public long getMaxHeap() {
		return maxHeap;
	}

	public MemoryCategory getMemoryCategory() {
		return memoryCategory;
	}

	public Date getStartupTime() {
		return startupTime;
	}

}
