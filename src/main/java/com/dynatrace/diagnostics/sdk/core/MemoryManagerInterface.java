package com.dynatrace.diagnostics.sdk.core;

/**
 * Reports the state of the heap and manages listeners that are told about
 * memory threshold violations.
 */

public interface MemoryManagerInterface {
	/**
	 * One of the MemoryHeapState values describing the current heap situation.
	 */
	public MemoryHeapState getMemoryHeapState();

	public void registerThresholdListener(MemoryThresholdListener listener);

	public void unregisterThresholdListener(MemoryThresholdListener listener);

	/**
	 * Drops every registered listener in one call.
	 */
	public void unregisterAllThresholdListeners();
}
