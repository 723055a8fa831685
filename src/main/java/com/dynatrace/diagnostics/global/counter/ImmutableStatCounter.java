package com.dynatrace.diagnostics.global.counter;

/**
 * Immutable implementation of {@link CounterInterface} interface which
 * can be used for transferring internal state between components.
 * Look to {@link StatCounter} and it's implementation for details and description about variables.
 *
 */
public class ImmutableStatCounter implements CounterInterface {

	/**
	 * Values are fixed at construction; nothing checks that they agree with each other, for
	 * example that count matches numbers.
	 */
	private final double first;
	private final double last;
	private final double sum;
	private final double min;
	private final double max;
	private final int count;
	private final int numbers;

	public ImmutableStatCounter(final double first, final double last,final double sum, final double min, final double max, final int count, final int numbers) {
		this.first = first;
		this.last = last;
		this.sum = sum;
		this.min = min;
		this.max = max;
		this.count = count;
		this.numbers = numbers;
	}

	@Override
	public double getAvg() {
		// Emptiness depends on numbers, not count, and the average divides by numbers.
		return isEmpty() ? -1.0 : sum/numbers;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public int getNumbers() {
		return numbers;
	}

	@Override
	public double getLast() {
		return isEmpty() ? -1.0 : last;
	}

	@Override
	public double getFirst() {
		return isEmpty() ? -1.0 : first;
	}

	@Override
	public double getMax() {
		return isEmpty() ? -1.0 : max;
	}

	@Override
	public double getMin() {
		return isEmpty() ? -1.0 : min;
	}

	@Override
	public double getSum() {
		return isEmpty() ? -1.0 : sum;
	}

	@Override
	public boolean isEmpty() {
		// An instance with count above 0 but numbers 0 still reports empty, so every getter then
		// returns -1.0.
		return numbers == 0;
	}

}
