package com.dynatrace.diagnostics.global.transactionsampling;

import com.dynatrace.diagnostics.util.compatible.OpenBitSet;

import java.util.Arrays;

/**
 * Encapsulates a sampling event, which contains a thread dump and additional metadata.
 */
public final class Sample
{
	
	/**
	 * Id value 0 is reserved to mean "not known".
	 */
	public static final int UNKNOWN_ID = 0;
	
	/**
	 * The state of the thread when the sample was taken
	 * @see ThreadStateHelper for details
	 */
	private final byte threadState;
	
	/**
	 * Contains the call stack sequence
	 */
	private final MethodRecord[] methods;

	/**
	 * The index from which the call stack differs from the last sample.
	 */
	private final int diffStartIndex;
	
	/**
	 * The time when the sample has been taken
	 */
	private final double timeStamp;
	
	/**
	 * Bit set where a set bit shows that the stack element at position i is instrumented.
	 */
	private final OpenBitSet instrumentedNodes;

	/**
	 * Creates a new Sample object.
	 * @param threadState the state of the thread when the sample was taken
	 * @param methods the call stack
	 * @param diff the index from which the call stack differs from the last sample
	 * @param timestamp the time when the sample has been taken
	 * @param instrumented the instrumented flags of the stack elements
	 */
	public Sample(byte threadState, MethodRecord[] methods, int diff, double timestamp, OpenBitSet instrumented)
	{
		// The assertion reads the fields through the helper methods before they are assigned, so
		// it always checks the default state 0, which is runnable, and the real argument is never
		// checked.
		assert possiblyUsedCpu() || isWaiting() || isBlocked() : 
			"thread state must either indicate cpu, wait or blocked";
		this.threadState = threadState;
		this.methods = methods;
		this.diffStartIndex = diff;
		this.timeStamp = timestamp;
		this.instrumentedNodes = instrumented;
	}

	/**
	 * Returns a byte, that contains the state of a thread
	 * @see ThreadStateHelper for details
	 * @return byte representing the state of a thread
	 */
	public byte getThreadState() {
		return this.threadState;
	}

	/**
	 * Returns the list of all recorded methods
	 * @return list of MethodRecords
	 */
	public MethodRecord[] getMethods() {
		return this.methods;
	}

	public int getDiffStartIndex() {
		return this.diffStartIndex;
	}

	public double getTimeStamp() {
		return this.timeStamp;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder(50);
		builder.append(Arrays.toString(this.methods)).append("diff = ").append(this.diffStartIndex);
		
		return builder.toString();
	}

	public boolean possiblyUsedCpu() {
		return ThreadStateHelper.isCpu(this.threadState);
	}

	public boolean isWaiting() {
		return ThreadStateHelper.isWaiting(this.threadState);
	}

	public boolean isBlocked() {
		return ThreadStateHelper.isBlocked(this.threadState);
	}

	/**
	 * An empty methods array makes the leaf index -1, so this throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public MethodRecord getLeaf() {
		return this.methods[getLeafIdx()];
	}

	public int getLeafIdx() {
		return this.methods.length-1;
	}

	public boolean isInstrumented(int idx) {
		// Only the upper bound is asserted; a negative index goes straight to the bit set.
		assert idx <= getLeafIdx() : "query for instrumented flag on non-existing method";
		return this.instrumentedNodes.get(idx);
	}
	
	public OpenBitSet getInstrumentedMethods() {
		return this.instrumentedNodes;
	}
	
	/**
	 * The buffer is presized at about 80 characters per stack line. A set flag prints as an "X "
	 * prefix, otherwise as two spaces, so the columns stay aligned.
	 */
	public String getDebugInfo() {
		StringBuilder builder = new StringBuilder(this.methods.length * 80);
		for(int i=0; i<this.methods.length; i++) {
			MethodRecord rec = this.methods[i];
			if (isInstrumented(i)) {
				builder.append("X ");
			} else {
				builder.append("  ");
			}
			builder.append(rec.toString()).append("\n");
		}
		
		return builder.toString();
	}
}
