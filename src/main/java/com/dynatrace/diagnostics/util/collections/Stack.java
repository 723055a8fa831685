package com.dynatrace.diagnostics.util.collections;

import java.util.ArrayList;
import java.util.EmptyStackException;

/**
 * A last-in-first-out stack without synchronization (unlike {@link java.util.Stack}).
 *
 * @param <T> the element type
 */
public class Stack<T> {

	private final ArrayList<T> elements;

	public Stack(int initialCapacity) {
		elements = new ArrayList<T>(initialCapacity);
	}

	public void push(T element) {
		// The top is the list's end, so push and pop shift nothing.
		elements.add(element);
	}

	/**
	 * @return the element pushed last, which is removed
	 * @throws EmptyStackException if the stack is empty
	 */
	public T pop() {
		// Checked so an empty stack throws EmptyStackException, not an index exception.
		if (elements.isEmpty()) {
			throw new EmptyStackException();
		}
		return elements.remove(elements.size() - 1);
	}

	/**
	 * @return whether an element <code>equals</code> the given one
	 */
	public boolean contains(Object o) {
		// A linear scan by equals; null is allowed.
		return elements.contains(o);
	}

	public int size() {
		return elements.size();
	}
}
