package com.dynatrace.diagnostics.global.transactionsampling.util;

import com.dynatrace.diagnostics.global.AgentTimeCalculator;
import com.dynatrace.diagnostics.global.transactionsampling.MethodRecord;
import com.dynatrace.diagnostics.global.transactionsampling.MethodTable;
import com.dynatrace.diagnostics.global.transactionsampling.ResolvedSlice;
import com.dynatrace.diagnostics.global.transactionsampling.Sample;
import com.dynatrace.diagnostics.global.transactionsampling.SampleSequence;
import com.dynatrace.diagnostics.global.transactionsampling.api.ApiResolver;
import com.dynatrace.diagnostics.util.compatible.OpenBitSet;

import java.util.List;

public class SampleExpander {

	/**
	 * Default maximum sample sequence length used when none is given.
	 */
	private static final int MAX_PER_TX_SAMPLE_COUNT = 20;
	
	/**
	 * Uses the default length cap and no API resolver.
	 */
	public static SampleSequence expandSlices(List<ResolvedSlice> slices, AgentTimeCalculator agentTimeCalculator) {
		return expandSlices(slices, agentTimeCalculator, null, MAX_PER_TX_SAMPLE_COUNT);
	}
	
	/**
	 * Returns the SampleSequence built from the given slices, or the empty sequence
	 * if there are no slices or no time calculator.
	 */
	public static SampleSequence expandSlices(List<ResolvedSlice> slices, AgentTimeCalculator agentTimeCalculator, ApiResolver apiResolver, int maxSampleSequenceLength) {
		// A null or empty slice list, or a missing time calculator, yields the shared empty
		// sequence instead of failing.
		if (slices == null || slices.isEmpty() || agentTimeCalculator == null) {
			return SampleSequence.EMPTY_SAMPLE_SEQUENCE;
		}
		return new SampleSequence(slices, apiResolver, agentTimeCalculator, maxSampleSequenceLength);
	}
	
	/**
	 * Finds the first difference in the two stacks.
	 * Lowest stack depth is at position 0.
	 * @param stack1 first stack trace
	 * @param stack2 second stack trace
	 * @return the position of the first differing element, or the length of the shorter stack
	 */
	public static int findDiff(MethodRecord[] stack1, MethodRecord[] stack2) {
		// Only the common prefix is compared, so identical stacks of lengths 3 and 5 give 3.
		int l = Math.min(stack1.length, stack2.length);
		int pos = 0;
		for(; pos < l; pos++) {
			// Elements are compared by reference, so two equal but distinct MethodRecord objects
			// count as different.
			if(stack1[pos] != stack2[pos]) {
				return pos;
			}
		}
		return pos;
	}
	
	/**
	 * Expands a single sample from a stack slice, building on the previous part of the stack.
	 * @param stackSlice slice-proto for a single sample
	 * @param previous the previous sample that should be used to build the stack
	 * @return the expanded sample
	 */
	public static Sample expand(ResolvedSlice stackSlice, Sample previous, MethodTable.MatchableResolver mr, double timeStamp) {
		try {
			// expand to full stack
			short newCount = stackSlice.getStackElementCount();
			
			// The reused prefix is capped by the previous stack's length; with no previous sample
			// the slice's own diff is taken whole.
			int validPreviousCount = Math.min(
					stackSlice.previousSliceDiff, 
					(previous != null ? previous.getMethods().length : Integer.MAX_VALUE));
			
			// For example, 4 reused frames plus 3 new ones give a stack of 7.
			MethodRecord[] extendedStack = new MethodRecord[validPreviousCount + newCount];
			OpenBitSet extInstrumented = new OpenBitSet(validPreviousCount + newCount); 
			
			if(previous != null) {
				// Reused frames and their instrumented flags are copied from the previous sample
				// so the new sample stands on its own.
				System.arraycopy(previous.getMethods(), 0, extendedStack, 0, validPreviousCount);				
				
				for (int j = 0; j < validPreviousCount; j++) {
					if(previous.isInstrumented(j)) {
						extInstrumented.set(j);
					}
				}
			}
			
			for (int j = 0; j < newCount; j++) {
				// New frames are placed from previousSliceDiff; if that exceeds the previous
				// stack's length the index runs out of bounds and the catch below reports it.
				int pos = stackSlice.previousSliceDiff + j;
				extendedStack[pos] = stackSlice.stack[j];
				if(stackSlice.isInstrumented(j)) {
					extInstrumented.set(pos);
					// Instrumented frames are also registered with the resolver as a side effect
					// of expansion.
					mr.setInstrumented(extendedStack[pos]);
				}
			}
			int diff = stackSlice.previousSliceDiff;
			if(previous != null) {
				// The stored diff is recomputed against the actual previous stack rather than
				// taken from the slice.
				diff = findDiff(extendedStack, previous.getMethods());
			}
			return new Sample(stackSlice.threadState, extendedStack, diff, timeStamp, extInstrumented);
		}
		catch(Exception ex) {
			int pLen = previous != null ? previous.getMethods().length : 0;
			throw new SamplingCorrelationFailedException("failed expansion of sample: previous Length = " + pLen + ", diff = " + stackSlice.previousSliceDiff, ex);
		}
	}
}
