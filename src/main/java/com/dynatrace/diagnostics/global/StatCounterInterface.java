package com.dynatrace.diagnostics.global;

/**
 * Shared contract for counters that keep count, sum, first, last, min and max of added values.
 */
public interface StatCounterInterface 
{
	/**
	 * Adds a new value to the statistical data.
	 * @param last this parameter defines the value to be added.
	 */
	public abstract void add(double last);

	/**
	 * Returns an average based on all the added values.
	 * @return An average based on all the added values.
	 */
	public abstract double getAvg();

	/**
	 * Number of values taken into the statistics so far.
	 */
	public abstract int getCount();

	/**
	 * Returns the last added value.
	 * @return The last added value.
	 */
	public abstract double getLast();

	/**
	 * Returns the first added value.
	 * @return The first added value.
	 */
	public abstract double getFirst();

	/**
	 * Returns the maximum value out of all the values being added.
	 * @return The maximum value out of all the values being added.
	 */
	public abstract double getMax();

	/**
	 * Returns the minimum value out of all the values being added.
	 * @return The minimum value out of all the values being added.
	 */
	public abstract double getMin();

	/**
	 * Total of all values taken in; the average is derived from this and the count.
	 */
	public abstract double getSum();

	/**
	 * Resets the object in the same status as _after_ the constructor.
	 */
	public abstract void reset();

	/**
	 * Updates the data of this object with the provied parameters.
	 * @param sum the sum to be added
	 * @param min the minimum of the interval
	 * @param max the maximum of the iterval
	 * @param last the last value
	 * @param count the number of values in the inteval
	 */
	public abstract void update(double sum, double min, double max,
			double last, int count);

	/**
	 * Updates the data of this object with the provied parameters.
	 * 
	 * @param sum
	 *            the sum to be added
	 * @param min
	 *            the minimum of the interval
	 * @param max
	 *            the maximum of the iterval
	 * @param last
	 *            the last value
	 * @param count
	 *            the number of values in the inteval
	 * @param first
	 *            the first value in the interval
	 */
	public abstract void update(double sum, double min, double max,
			double last, int count, double first);
	
	/**
	 * Adds the data of one StatCounter to the data of the current counter
	 * as if all the values in the StatCounter were added to the current counter. 
	 * @param sc the counter whose data is added
	 */
	public abstract void add(StatCounterInterface sc);
	
	/**
	 * Adds the data to this counter
	 */
	public abstract void add(double sum, double min, double max, double last, int count);
}
