/*
 * Accumulates non-negative durations in milliseconds into a count, a total, a minimum and a
 * maximum, from which the average is derived. The first accepted value seeds both the minimum and
 * the maximum. Unlike StatCounter it reports 0 as the empty average and keeps no first or last
 * value.
 */
package com.dynatrace.diagnostics.global.counter;

/**
 * counter aggregates duration-values.
 * These could be summed, and so the average is calculated.
 * Additionally the minimum and maximum is remembered
 */
public class AggregateDurationCounter implements CounterInterface {

	private static final int ZERO_COUNT = 0;
	private static final double ZERO_DURATION = 0.0;

	/**
	 * Fields are package-visible and also writable through setters, which bypass the checks in
	 * add.
	 */
	int count = ZERO_COUNT;
	double durationTotalMs = ZERO_DURATION;
	double durationMinMs = ZERO_DURATION;
	double durationMaxMs = ZERO_DURATION;

	public AggregateDurationCounter() {
		// all values initialized above
	}

	public AggregateDurationCounter(int aCount, double aDurationTotalMs, double aDurationMinMs, double aDurationMaxMs) {
		this.count = aCount;
		this.durationTotalMs = aDurationTotalMs;
		this.durationMinMs = aDurationMinMs;
		this.durationMaxMs = aDurationMaxMs;
	}

	/**
	 * represents an additional value to the counter
	 *
	 * @param value
	 *            is the value to be added
	 */
	final void add(final double value) {

		// Negative durations are dropped without touching the count or the total.
		if (value < 0.0) {
			return;
		}

		// With no earlier values, the zero defaults are not real observations, so the first value
		// replaces both bounds; otherwise a minimum of 0.0 would stick. Example: adding 4, 2 and 9
		// gives min 2, max 9, total 15 and count 3.
		if (count == 0) {
			durationMinMs = value;
			durationMaxMs = value;
		} else {
			if (value < durationMinMs) {
				durationMinMs = value;
			}
			if (value > durationMaxMs) {
				durationMaxMs = value;
			}
		}

		count = count + 1;
		durationTotalMs = durationTotalMs + value;
	}



	@Override
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public String toString() {
		return "count: " + count + ", durationTotalMs: " + durationTotalMs
				+ ", durationMinMs: " + durationMinMs
				+ ", durationMaxMs " + durationMaxMs;
	}

	public double getDurationTotalMs() {
		return durationTotalMs;
	}

	public void setDurationTotalMs(double durationTotalMs) {
		this.durationTotalMs = durationTotalMs;
	}

	public double getDurationMinMs() {
		return durationMinMs;
	}

	public void setDurationMinMs(double durationMinMs) {
		this.durationMinMs = durationMinMs;
	}

	public double getDurationMaxMs() {
		return durationMaxMs;
	}

	public void setDurationMaxMs(double durationMaxMs) {
		this.durationMaxMs = durationMaxMs;
	}

	/***
	 * gets average duration in milliseconds
	 *
	 * @return average duration in milliseconds, or 0 if empty
	 */
	public double getDurationAvgMs() {
		// Empty returns 0 to avoid dividing by zero. With the example above, the average is 15 / 3
		// = 5.
		if (count == 0) {
			return 0;
		} else {
			return durationTotalMs / count;
		}
	}

	@Override
	public boolean isEmpty() {
		return count == 0;
	}

	@Override
	public double getAvg() {
		return getDurationAvgMs();
	}

	@Override
	public int getNumbers() {
		return count;
	}

	/**
	 * No first or last value is tracked, so both methods report -1.0 whatever has been added.
	 */
	@Override
	public double getLast() {
		return -1.0;
	}

	@Override
	public double getFirst() {
		return -1.0;
	}

	@Override
	public double getMax() {
		return durationMaxMs;
	}

	@Override
	public double getMin() {
		return durationMinMs;
	}

	@Override
	public double getSum() {
		return durationTotalMs;
	}

}
