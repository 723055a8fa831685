/*
 * Holds at most capacity elements in an ArrayDeque, oldest at the head. When the deque is full,
 * put drops the head before appending at the tail, so iteration runs from oldest to newest.
 */
package com.dynatrace.diagnostics.util.modern;

import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * A {@link RingBufferInterface} on an array. Not synchronized.
 */
public class RingBuffer<T> implements RingBufferInterface<T> {

	private final ArrayDeque<T> elements;
	private final int capacity;

	public RingBuffer(int capacity) {
		this.capacity = capacity;
		this.elements = new ArrayDeque<>(capacity);
	}

	@Override
	public void put(T element) {
		// For example, capacity 3 holding a, b, c: put(d) evicts a and leaves b, c, d.
		if (elements.size() >= capacity) {
			elements.pollFirst();
		}
		elements.addLast(element);
	}

	@Override
	public T getFirst() {
		return elements.peekFirst();
	}

	/** The newest element, or null. */
	public T getLast() {
		return elements.peekLast();
	}

	@Override
	public boolean isFull() {
		return elements.size() >= capacity;
	}

	public int size() {
		return elements.size();
	}

	@Override
	public Iterator<T> iterator() {
		return elements.iterator();
	}
}
