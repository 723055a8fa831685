package com.dynatrace.diagnostics.global.counter;

/**
 * Data collector which provide count, sum, average, min, max accessors
 * and accepts new elements via {@link #add(double value)} method.
 * {@link #update(double last, double sum, double min, double max, int count)} methods can be used
 * for re-initialization of instance or assigning current state a priori.
 *
 */
public interface StatCounterInterface extends ModifiableCounterInterface {

	/**
	 * resets current state to zeros
	 */
	void reset();

	/**
	 * used for re-initialization or assigning current state a priori
	 *
	 * @param last  is the `value` of the last `add()` call
	 * @param sum   is the `sum` of provided values to add()
	 * @param min   is the `minimum` of provided values to add()
	 * @param max   is the `maximum` of provided values to add()
	 * @param count is the number of provided values to add()
	 */
	void update(double last, double sum, double min, double max, int count);

	/**
	 * used for re-initialization or assigning current state a priori
	 *
	 * @param first is the `value` of the first `add()` call
	 * @param last  is the `value` of the last `add()` call
	 * @param sum   is the `sum` of provided values to add()
	 * @param min   is the `minimum` of provided values to add()
	 * @param max   is the `maximum` of provided values to add()
	 * @param count is the number of provided values to add()
	 */
	void update(double first, double last, double sum, double min, double max, int count);

	/**
	 * adds provided values to current state
	 *
	 * @param last  is the `value` of the last `add()` call
	 * @param sum   is the `sum` of provided values to add()
	 * @param count is the number of provided values to add()
	 * @param min   is the `minimum` of provided values to add()
	 * @param max   is the `maximum` of provided values to add()
	 */
	void add(double last, double sum, double min, double max, int count);

}
