package com.dynatrace.diagnostics.sdk.core;

/**
 * Only the threshold, pre-collection and out-of-memory states count as violations; Unknown and Ok
 * do not.
 */
public enum MemoryHeapState {
	Unknown(false),
	Ok(false),
	ThresholdViolation(true),
	PreCollectionThresholdViolation(true),
	OutOfMemory(true);
	
	private final boolean violated;

	MemoryHeapState(boolean violated) {
		this.violated = violated;
	}

	/**
	 * @return true if this state stands for a violated memory threshold, else false
	 */
	public boolean isViolated() {
		return violated;
	}
	
}
