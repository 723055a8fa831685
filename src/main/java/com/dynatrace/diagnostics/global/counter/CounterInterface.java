package com.dynatrace.diagnostics.global.counter;

/**
 * common interface for classes which consolidate counter data
 */
public interface CounterInterface {

	/***
	 * @return the average value of all values
	 */
	double getAvg();

	/***
	 * @return the count of values which were added
	 */
	int getCount();

	/***
	 * @return the number of values added to this counter to calculate average and sum
	 */
	int getNumbers();

	/***
	 * @return the value that was provided by the last call of add()
	 */
	double getLast();

	/***
	 * @return the value that was provided by the first call of add()
	 */
	double getFirst();

	/***
	 * @return the maximum of all values that were provided to add()
	 */
	double getMax();

	/***
	 * @return the minimum of all values that were provided to add()
	 */
	double getMin();

	/***
	 * @return the sum of all once provided values
	 */
	double getSum();

	/***
	 * @return true if no values were added
	 */
	boolean isEmpty();

}
