package com.dynatrace.diagnostics.sdk.agent.shared;

/**
 * Count, minimum, maximum and sum of int values added since the last {@link #send()}.
 */
public class StatTuple {

	protected int count;
	protected int min;
	protected int max;
	protected long sum;

	public void add(int value) {
		// The first value after construction or send sets both min and max, so a negative first
		// value is not hidden by the zero start.
		if (count == 0 || value < min) {
			min = value;
		}
		if (count == 0 || value > max) {
			max = value;
		}
		count++;
		sum += value;
	}

	/**
	 * Hands the values on: the tuple starts again from zero.
	 */
	public void send() {
		count = 0;
		min = 0;
		max = 0;
		sum = 0;
	}

	/**
	 * @return whether this is the shared empty tuple, which must not be changed.
	 */
	public boolean isEmptyInstance() {
		return false;
	}
}
