/*
 * Growable LIFO stack of primitive bytes held in an array. push writes at index count and doubles
 * the array when it is full; pop and peek read downward from count-1. clear only resets count, so
 * earlier bytes stay in the array until they are overwritten.
 */
package com.dynatrace.diagnostics.sdk.agent.shared;

public class ByteStack {

	private static final long SERIAL_VERSION_UID = 1;
	
	private byte[] elements;
	private int count = 0;
	
	public ByteStack(int initialCapacity) {
		this.elements = new byte[initialCapacity];
	}
	
	public void push(byte element) {
		ensureCapacity();
		elements[count++] = element;
	}
	
	public byte pop() {
		if(count == 0) {
			throw new IllegalStateException("Unable to pop element from an empty stack");
		}
		
		return elements[--count];
	}
	
	/**
	 * Depth 0 is the top. With three elements, depth 2 returns elements[0] and depth 3 throws.
	 */
	public byte peek(int depth) {
		if(isEmpty()) {
			throw new IllegalStateException("Unable to peek element of an empty stack");
		}
		
		if(count - depth <= 0) {
			throw new IllegalStateException("Unable to peek element that is " + depth + " elements from the top of the stack. " 
					+ "Current stack size: " + size());
		}
		
		return elements[count-depth-1];
	}
	
	public byte peek() {
		return peek(0);
	}
	
	public int size() {
		return count;
	}
	
	private void ensureCapacity() {
		if(count >= elements.length) {
			byte[] tmp = new byte[elements.length * 2];
			System.arraycopy(elements, 0, tmp, 0, elements.length);
			elements = tmp;
		}
	}
	
	public boolean isEmpty() {
		return size() == 0;
	}

	/**
	 * Index 0 is the first byte pushed; only the array length bounds the index, so callers must
	 * keep it below size().
	 */
	public byte get(int index) {
		return elements[index];
	}

	public void clear() {
		count = 0;
	}
	
}
