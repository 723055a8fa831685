package com.dynatrace.diagnostics.sdk.core;

import java.util.Iterator;

/**
 * An {@link Iterable} of {@link ReferenceObjectInterface}'s
 * The big difference to {@link Iterable} of {@link ReferenceObjectInterface}'s is,
 * that the containing objects also need to support Iterators.
 */
public interface ReferenceObjectIterable {

	/**
	 * Unlike Iterable, this does not enable the for-each loop; callers walk the contained
	 * reference objects through this iterator.
	 */
	Iterator<? extends ReferenceObjectInterface<?>> referenceIterator();

}
