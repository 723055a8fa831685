/*
 * Tracks a current level that rises with add and falls with subtract, plus a running sum that only
 * add increases. Example: starting at 2, adding 3 and subtracting 4 gives current 1 and sum 5.
 */
package com.dynatrace.diagnostics.global.counter;

public class SimpleCounter {

	private int current;
	private int sum;

	public SimpleCounter(final int current) {
		this.current = current;
		this.sum = current;
	}

	public SimpleCounter(final int currentArg, final int sumArg) {
		this.current = currentArg;
		this.sum = sumArg;
	}

	public void add(final int value) {
		sum += value;
		current += value;
	}

	public void subtract(final int value) {
		current -= value;
	}

	public int getSum() {
		return sum;
	}

	public int getCurrent() {
		return current;
	}

	@Override
	public String toString() {
		return "current=" + getCurrent() + ", sum=" + getSum();
	}

}
