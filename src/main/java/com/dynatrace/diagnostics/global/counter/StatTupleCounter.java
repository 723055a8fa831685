/*
 * Adapts the inherited tuple fields count, sum, min and max to CounterInterface, and offers one
 * shared empty instance whose add and send throw UnsupportedOperationException. First and last
 * values are not kept, so both report -1.
 */
package com.dynatrace.diagnostics.global.counter;

import com.dynatrace.diagnostics.sdk.agent.shared.StatTuple;

/**
 * StatTuple with convenience methods to access counts.
 *
 */
public class StatTupleCounter extends StatTuple implements CounterInterface  {

	/**
	 * Shared by every caller of empty(), which is why the Empty subclass blocks add and send.
	 */
	private final static StatTupleCounter EMPTY = new Empty();

	public static StatTupleCounter empty() {
		return EMPTY;
	}

	@Override
	public boolean isEmpty() {
		return count == 0;
	}

	/**
	 * Example: sum 10 over count 4 yields 2.5.
	 */
	@Override
	public double getAvg() {
		// Like StatCounter, an empty tuple reports -1.
		return count == 0 ? -1.0 : (double) sum / count;
	}

	@Override
	public int getCount() {
		return count;
	}

	/**
	 * Same value as getCount.
	 */
	@Override
	public int getNumbers() {
		return count;
	}

	@Override
	public double getLast() {
		return -1;
	}

	@Override
	public double getFirst() {
		return -1;
	}

	@Override
	public double getMax() {
		return max;
	}

	@Override
	public double getMin() {
		return min;
	}

	@Override
	public double getSum() {
		return sum;
	}

	private static class Empty extends StatTupleCounter {

		@Override
		public void add(int value) {
			throw new UnsupportedOperationException("EmptyStatTuple must not be modified");
		}

		@Override
		public void send() {
			throw new UnsupportedOperationException("EmptyStatTuple must not be sent");
		}

	}

}
