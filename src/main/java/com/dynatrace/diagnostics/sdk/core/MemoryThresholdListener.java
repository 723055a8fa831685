package com.dynatrace.diagnostics.sdk.core;

public interface MemoryThresholdListener {

	/**
	 * Called on a memory threshold violation.
	 * 
	 * @param heapUsed
	 *            used heap
	 * @param heapMax
	 *            maximum heap
	 * @param newState
	 *            memory state
	 */
	public boolean onMemoryThresholdViolation(int heapUsed, int heapMax,
		MemoryHeapState newState);
}
