/*
 * Iterates over at most one handle: next returns it once and clears it, after which hasNext is
 * false and next throws. A null handle gives an empty iteration.
 */
package com.dynatrace.diagnostics.scheduling.api.references;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class SingleIterator implements Iterator<ExecutorHandle<?>> {

	private ExecutorHandle<?> handle;
	
	public SingleIterator(ExecutorHandle<?> handle) {
		this.handle = handle;
	}
	
	@Override
	public boolean hasNext() {
		return handle != null;
	}

	@Override
	public ExecutorHandle<?> next() {
		if(this.handle == null)
			throw new NoSuchElementException();
		
		ExecutorHandle<?> handle = this.handle;
		this.handle = null;
		return handle;
	}

	@Override
	public void remove() {
		//ignoring
	}

}
