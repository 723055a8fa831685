/*
 * Wraps an iterator and filters out null elements, so only non-null ones are returned.
 */
package com.dynatrace.diagnostics.sdk.collections.iterator;

import java.util.Iterator;

/**
 * See FilteringIterator for more information.
 */
public class NullSkippingIterator<E> extends FilteringIterator<E, E> {

    public NullSkippingIterator(Iterator<E> iterator) {
        super(iterator);
    }

    /** {@inheritDoc} */
    @Override
    protected boolean nextIsInvalid(E candidate) {
        // Only null is rejected; every non-null element passes.
        return candidate == null;
    }

}
