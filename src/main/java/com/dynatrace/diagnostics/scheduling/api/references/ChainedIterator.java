/*
 * Walks a chain of executor handles: the head handle comes out first, then each handle of the
 * tail's iterator. The tail may itself be a chained iterator, so nested chains flatten in order.
 */
package com.dynatrace.diagnostics.scheduling.api.references;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ChainedIterator implements Iterator<ExecutorHandle<?>> {

	private ExecutorHandle<?> current;
	private final Iterator<ExecutorHandle<?>> rest;
	
	
	public ChainedIterator(ExecutorHandle<?> current, ExecutorHandle<?> rest) {
		this.current = current;
		this.rest = rest.iterator();
	}

	@Override
	public boolean hasNext() {
		return (this.current != null) || rest.hasNext();
	}

	@Override
	public ExecutorHandle<?> next() {
		if(this.current != null) {
			ExecutorHandle<?> next = this.current;
			// Clearing the head marks it as consumed, so hasNext and next then depend only on the
			// tail.
			this.current = null;
			return next;
		} else if(rest.hasNext()) {
			return rest.next();
		} else {
			throw new NoSuchElementException();
		}
	} 

	@Override
	public void remove() {
		//ignoring
		
	}

}
