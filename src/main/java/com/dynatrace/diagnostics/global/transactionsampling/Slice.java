package com.dynatrace.diagnostics.global.transactionsampling;

/**
 * Encapsulates a sampling event, which contains a thread dump and additional metadata.
 */
public final class Slice {
	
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
	public final int[] stack;
	
	/**
	 * The stack array is kept by reference.
	 */
	public Slice(byte threadState, long timestamp, short previousSize, int[] stack) {
		this.threadState = threadState;
		this.tickCount = timestamp;
		this.previousSliceDiff = previousSize;
		this.stack = stack;
	}

	/**
	 * A null stack counts as zero elements; the short cast wraps above 32767.
	 */
	public short getStackElementCount() {
		return (short)(stack != null ? stack.length : 0);
	}
	
	public long getTickCount() {
		return tickCount;
	}
	
}
