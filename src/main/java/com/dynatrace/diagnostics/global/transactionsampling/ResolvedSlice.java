package com.dynatrace.diagnostics.global.transactionsampling;

import com.dynatrace.diagnostics.util.compatible.OpenBitSet;

/**
 * Encapsulates a sampling event, which contains a thread dump and additional metadata.
 */
public final class ResolvedSlice {
	
	/**
	 * The state of the thread at time of call stack sampling
	 * @see ThreadStateHelper for details
	 */
	public final byte threadState;
	
	/**
	 * The tick count at which the sample has been taken
	 */
	public final long tickCount;
	
	/**
	 * The difference in number of stack elements of this slice to the previous slice.
	 */
	public final short previousSliceDiff;
	
	/**
	 * The call stack elements.
	 */
	public final MethodRecord[] stack;
	
	/**
	 * Bit set where a set bit shows that the stack element at position i is instrumented.
	 */
	public final OpenBitSet instrumentedNodes;

	/**
	 * Stores the arrays and bit set as given, with no copy, so later changes by the caller show
	 * through this slice.
	 */
	public ResolvedSlice(byte threadState, long timestamp, short previousSliceDiff, 
			MethodRecord[] methods, OpenBitSet instrumented) {
		this.threadState = threadState;
		this.tickCount = timestamp;
		this.previousSliceDiff = previousSliceDiff;
		this.stack = methods;
		this.instrumentedNodes = instrumented;
	}

	/**
	 * A null stack counts as zero elements; the cast to short would wrap a stack longer than 32767
	 * elements.
	 */
	public short getStackElementCount() {
		return (short)(stack != null ? stack.length : 0);
	}

	/**
	 * The estimated physical size of this object in memory.
	 * @return the estimated physical size of this object in bytes
	 */
	public int physicalSize() {
		// The estimate is a fixed object size plus 8 bytes per stack reference, so a 10-element
		// stack gives 55 + 80 + 5 = 140 bytes.
		if (this.stack == null)
			return 40;
		return 55 + stack.length * 8 + 5;
	}
	
	/**
	 * There is no null check, so a slice built without a bit set throws here.
	 */
	public boolean isInstrumented(int idx) {
		return this.instrumentedNodes.get(idx);
	}
}
