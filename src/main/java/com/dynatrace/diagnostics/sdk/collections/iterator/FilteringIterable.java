package com.dynatrace.diagnostics.sdk.collections.iterator;

import java.util.Iterator;

public class FilteringIterable<T> implements Iterable<T> {

	private class IteratorImplementation<R> extends FilteringIterator<R, Object> {
		public IteratorImplementation(Iterator<Object> iterator) {
			super(iterator);
		}

		/** {@inheritDoc} */
		@Override
		protected boolean nextIsInvalid(Object object) {
			// Nulls and objects not assignable to the requested type are skipped; subclasses count
			// as matches.
			return object == null || !type.isAssignableFrom(object.getClass());
		}
	}

	public final Iterable<?> iterable;
	private final Class<T> type;

	/**
	 * Create a filtering iterable.
	 * @param iterable The iterable providing the actual data.
	 * @param type The only kind of type this instance will return.
	 */
	public FilteringIterable(Iterable<?> iterable, Class<T> type) {
		this.iterable = iterable;
		this.type = type;
	}

    /** {@inheritDoc} */
	@SuppressWarnings("unchecked")
	@Override
	public Iterator<T> iterator() {
		// Raw type is used because the source holds unknown element types; the filter guarantees
		// each returned value is a T.
		return new FilteringIterable.IteratorImplementation(iterable.iterator());
	}
}
