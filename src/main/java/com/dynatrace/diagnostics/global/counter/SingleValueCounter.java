/*
 * Holds one value with its count and returns that value from every statistic accessor. A value of
 * -1.0 with count 0 is its empty state, and emptiness depends only on the count.
 */
package com.dynatrace.diagnostics.global.counter;

/**
 * counter keeps a single count and value and provides them within the interface
 */
public class SingleValueCounter implements CounterInterface {

	private double value = -1.0;
	private int count;

	public void set(final double v) {
		setWithCount(v, 1);
	}

	/**
	 * A negative value triggers a reset instead of being stored. A count of 0 stores the value but
	 * leaves isEmpty true.
	 */
	public void setWithCount(final double v, final int c) {
		if (StatCounter.isNonNegative(v)) {
			value = v;
			count = c;
		} else {
			reset();
		}
	}

	public SingleValueCounter reset() {
		value = -1.0;
		count = 0;
		return this;
	}

	@Override
	public double getAvg() {
		return value;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public int getNumbers() {
		return count;
	}

	@Override
	public double getLast() {
		return value;
	}

	@Override
	public double getFirst() {
		return value;
	}

	@Override
	public double getMax() {
		return value;
	}

	@Override
	public double getMin() {
		return value;
	}

	@Override
	public double getSum() {
		return value;
	}

	@Override
	public boolean isEmpty() {
		return count == 0;
	}

}
