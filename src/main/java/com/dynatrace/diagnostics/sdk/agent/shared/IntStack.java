/*
 * Growable LIFO stack of primitive ints held in an array. push writes at index count and doubles
 * the array once count reaches its length; pop and peek work down from the top. clear just sets
 * count to 0 and leaves the old values in place.
 */
package com.dynatrace.diagnostics.sdk.agent.shared;

public class IntStack {

	private static final long SERIAL_VERSION_UID = 1;
	
	private int[] elements;
	private int count = 0;
	
	public IntStack(int initialCapacity) {
		this.elements = new int[initialCapacity];
	}
	
	public void push(int element) {
		ensureCapacity();
		elements[count++] = element;
	}
	
	public int pop() {
		if(count == 0) {
			throw new IllegalStateException("Unable to pop element from an empty stack");
		}
		
		return elements[--count];
	}
	
	/**
	 * Depth counts down from the top: with count 4, depth 1 reads elements[2], and depth 4 or more
	 * throws.
	 */
	public int peek(int depth) {
		if(isEmpty()) {
			throw new IllegalStateException("Unable to peek element of an empty stack");
		}
		
		if(count - depth <= 0) {
			throw new IllegalStateException("Unable to peek element that is " + depth + " elements from the top of the stack. " 
					+ "Current stack size: " + size());
		}
		
		return elements[count-depth-1];
	}
	
	public int peek() {
		return peek(0);
	}
	
	public int size() {
		return count;
	}
	
	private void ensureCapacity() {
		if(count >= elements.length) {
			int tmp[] = new int[elements.length * 2];
			System.arraycopy(elements, 0, tmp, 0, elements.length);
			elements = tmp;
		}
	}
	
	public boolean isEmpty() {
		return size() == 0;
	}

	/**
	 * Reads from the bottom (index 0 was pushed first) without checking count, so callers must
	 * keep the index below size().
	 */
	public int get(int index) {
		return elements[index];
	}

	public void clear() {
		count = 0;
	}
	
}
