package com.dynatrace.diagnostics.global.counter;

/**
 * Data collector which provide count, sum, average, min, max accessors
 * and accepts new elements via {@link #add(double value)} method.
 * These methods can't be used for re-initialization or assigning current state a priori.
 *
 */
public interface ModifiableCounterInterface extends CounterInterface {

	/**
	 * adds the new value to internal state of the counter
	 *
	 * @param value is the value to be added
	 */
	void add(double value);

	/**
	 * adds the value to current state of counter with specified count, used for reading serialized data
	 *
	 * @param value   is the value to be added
	 * @param count is the value to be added
	 */
	void addWithCount(double value, int count);

	/**
	 * adds counter contents to this counter
	 *
	 * @param other one other counter
	 */
	void add(final CounterInterface other);

	/**
	 * adds counter contents to this counter with specified count, used for reading serialized data
	 *
	 * @param other one other counter
	 * @param count is the value to be added
	 */
	void addWithCount(CounterInterface other, int count);
}
