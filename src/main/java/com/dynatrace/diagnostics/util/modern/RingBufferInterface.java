package com.dynatrace.diagnostics.util.modern;

/**
 * A buffer of bounded size: when full, putting an element drops the oldest. Iterates from the
 * oldest to the newest element; the iterator may remove.
 */
public interface RingBufferInterface<T> extends Iterable<T> {

	void put(T element);

	/** The oldest element, or null. */
	T getFirst();

	/**
	 * This is true once size reaches capacity; the next put then drops the oldest element.
	 */
	boolean isFull();
}
