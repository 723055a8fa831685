/*
 * Null-tolerant helpers over one or two counters, where null counts as empty. Counts come back as
 * 0 when empty, while sums and maxima come back as -1 when every input is empty.
 */
package com.dynatrace.diagnostics.global.counter;

public class CounterUtil {

	public static int getCount(CounterInterface counter) {
		return isEmpty(counter) ? 0 : counter.getCount();
	}

	public static int getCount(CounterInterface counter, CounterInterface other) {
		return isEmpty(counter) && isEmpty(other) ? 0 : getCount(counter) + getCount(other);
	}

	public static double getSum(CounterInterface counter) {
		return isEmpty(counter) ? -1 : counter.getSum();
	}

	/**
	 * A single empty side yields -1 from getSum, which nonNegative turns into 0. For example, sums
	 * of 7 and an empty counter give 7 + 0 = 7.
	 */
	public static double getSum(CounterInterface counter, CounterInterface other) {
		return isEmpty(counter) && isEmpty(other) ? -1 : nonNegative(getSum(counter)) + nonNegative(getSum(other));
	}

	private static boolean isEmpty(CounterInterface counter) {
		return counter == null || counter.isEmpty();
	}

	private static double nonNegative(double val) {
		return val < 0 ? 0 : val;
	}

	/**
	 * The same clamping applies to maxima: 5 and an empty counter give max(5, 0) = 5.
	 */
	public static double getMax(CounterInterface counter, CounterInterface other) {
		return isEmpty(counter) && isEmpty(other) ? -1 : Math.max(nonNegative(getMax(counter)), nonNegative(getMax(other)));
	}

	public static double getMax(CounterInterface counter) {
		return isEmpty(counter) ? -1 : counter.getMax();
	}

}
