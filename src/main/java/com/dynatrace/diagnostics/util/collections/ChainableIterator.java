package com.dynatrace.diagnostics.util.collections;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates the elements of several iterators one after the other. More iterators can be appended while iterating;
 * <code>null</code> iterators are skipped.
 *
 * @param <T> the element type
 */
public class ChainableIterator<T> implements Iterator<T> {

	private final Deque<Iterator<? extends T>> iterators = new ArrayDeque<Iterator<? extends T>>();

	/**
	 * A null array throws NullPointerException; null elements are skipped.
	 */
	public ChainableIterator(Iterator<? extends T>[] iterators) {
		addIterators(iterators);
	}

	public void addIterators(Iterator<? extends T>[] iterators) {
		for (Iterator<? extends T> it : iterators) {
			if (it != null) {
				this.iterators.addLast(it);
			}
		}
	}

	@Override
	public boolean hasNext() {
		// Exhausted iterators are dropped for good, so one appended later is reached only after
		// all earlier ones.
		while (!iterators.isEmpty()) {
			if (iterators.peekFirst().hasNext()) {
				return true;
			}
			iterators.removeFirst();
		}
		return false;
	}

	@Override
	public T next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		// hasNext has just left an iterator with elements at the front.
		return iterators.peekFirst().next();
	}
}
