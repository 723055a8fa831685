package com.dynatrace.diagnostics.global.counter;

/**
 * Concurrent counter which accepts values from several threads
 * and provides snapshot accessors.
 *
 */
public interface ConcurrentStatCounter {

	/**
	 * Returns copy of internal state and resets internal data
	 *
	 * @return snapshot of current state
	 */
	StatCounterInterface getAndReset();

	/**
	 * Returns snapshot of internal state
	 *
	 * @return snapshot of current state
	 */
	StatCounterInterface get();

	/**
	 * Implementations accept calls from several threads at once.
	 */
	void add(double value);

	void add(CounterInterface other);

	/**
	 * The count is recorded as given, while the number of values grows by one.
	 */
	void addWithCount(double value, int count);

}
