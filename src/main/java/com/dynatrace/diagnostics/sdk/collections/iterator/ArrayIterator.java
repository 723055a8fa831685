/*
 * Typed wrapper over the raw Commons Collections ArrayIterator that casts each element to T.
 * iterator() returns the same instance, so it is used up after one pass.
 */
package com.dynatrace.diagnostics.sdk.collections.iterator;

import java.util.Iterator;

public class ArrayIterator<T> extends org.apache.commons.collections.iterators.ArrayIterator {

	public ArrayIterator() {
		super();
	}

	public ArrayIterator(T[] array, int startIndex, int endIndex) {
		super(array, startIndex, endIndex);
	}

	public ArrayIterator(T[] array, int startIndex) {
		super(array, startIndex);
	}

	public ArrayIterator(T[] array) {
		super(array);
	}

	@SuppressWarnings("unchecked")
	@Override
	public T next() {
		// The cast is unchecked; the typed constructors only accept T[].
		return (T) super.next();
	}

	public Iterator<T> iterator() {
		return this;
	}
}
