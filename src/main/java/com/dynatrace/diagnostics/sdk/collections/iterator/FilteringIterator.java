package com.dynatrace.diagnostics.sdk.collections.iterator;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A base class for iterators filtering the data source.
 * This iterator will cache one object in order to filter it from the hasNext method.
 */
public abstract class FilteringIterator<E, F> implements Iterator<E> {

    private final Iterator<F> source;
    private F candidate;
    /**
     * True when the candidate was already handed out or skipped and the source must be read again.
     */
    private boolean needsAdvance = true;

    public FilteringIterator(Iterator<F> source) {
        this.source = source;
    }

    /** {@inheritDoc} */
    @Override
    public boolean hasNext() {
        boolean hasNext;
        // a cached candidate that was not yet returned still counts as a next element
        while ((hasNext = (!needsAdvance || source.hasNext())) && advance()) {
            needsAdvance = true;
        }

        // A null candidate counts as no element, so subclasses that accept null end iteration
        // early.
        return hasNext && candidate != null;
    }

    private boolean advance() {
        if (needsAdvance) {
            candidate = source.next();
            needsAdvance = false;
        }

        return nextIsInvalid(candidate);
    }

    /**
     * @return true when provided argument should be filtered, false if OK and can be returned.
     */
    protected abstract boolean nextIsInvalid(F candidate);

    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")
    @Override
    public E next() {
        // next calls hasNext so that a valid candidate is cached before it is handed out.
        if (!hasNext()) {
            throw new NoSuchElementException();
        }

        needsAdvance = true;

        // Unchecked cast; subclasses make sure the candidate is of type E.
        return (E) candidate;
    }

    /** {@inheritDoc} */
    @Override
    public void remove() {
        // Removes the element last read from the source, which after hasNext may be a cached
        // candidate not yet returned.
        source.remove();
    }

}
