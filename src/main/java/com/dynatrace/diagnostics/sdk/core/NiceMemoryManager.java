/*
 * Reports a fixed heap state chosen at construction and ignores listener registration, so no
 * listener is ever stored or called.
 */
package com.dynatrace.diagnostics.sdk.core;

public class NiceMemoryManager implements MemoryManagerInterface {

	/**
	 * Set once, so getMemoryHeapState returns the same value, and isViolated on it gives the same
	 * answer, for the object's whole lifetime.
	 */
	private final MemoryHeapState memoryHeapState;

	public NiceMemoryManager(MemoryHeapState memoryHeapState) {
		this.memoryHeapState = memoryHeapState;
	}

	/**
	 * always:  MemoryHeapState.Ok
	 */
	public NiceMemoryManager() {
		this(MemoryHeapState.Ok);
	}

	/* (non-Javadoc)
	 * @see com.dynatrace.diagnostics.sdk.core.MemoryManagerInterface#getMemoryHeapState()
	 */
	@Override
	public MemoryHeapState getMemoryHeapState() {
		return memoryHeapState;
	}

	/* (non-Javadoc)
	 * @see com.dynatrace.diagnostics.sdk.core.MemoryManagerInterface#registerThresholdListener(com.dynatrace.diagnostics.sdk.core.MemoryThresholdListener)
	 */
	@Override
	public void registerThresholdListener(MemoryThresholdListener listener) {
		// Registering does nothing; with the no-argument constructor the state is Ok, which is not
		// violated.
		return;
	}

	/* (non-Javadoc)
	 * @see com.dynatrace.diagnostics.sdk.core.MemoryManagerInterface#unregisterThresholdListener(com.dynatrace.diagnostics.sdk.core.MemoryThresholdListener)
	 */
	@Override
	public void unregisterThresholdListener(MemoryThresholdListener listener) {
		return;
	}

	/* (non-Javadoc)
	 * @see com.dynatrace.diagnostics.sdk.core.MemoryManagerInterface#unregisterAllThresholdListeners()
	 */
	@Override
	public void unregisterAllThresholdListeners() {
		return;
	}

}
