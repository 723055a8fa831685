package com.dynatrace.diagnostics.sdk.ui.components.internal;

import java.util.List;

/**
 * A table iterator factory.
 */
public interface TableIteratorFactory<T> {

	/**
	 * Creates an iterator.
	 */
	public TableIteratorInterface<T> createIterator(List<T> objects);

}
