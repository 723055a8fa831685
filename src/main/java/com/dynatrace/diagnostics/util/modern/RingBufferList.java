package com.dynatrace.diagnostics.util.modern;

/**
 * A ring buffer of list elements.
 */
public class RingBufferList<T extends ListElementInterface<T>> extends RingBuffer<T> {

	/**
	 * The elements are only kept here; their next links are neither set nor read.
	 */
	public RingBufferList(int capacity) {
		super(capacity);
	}
}
