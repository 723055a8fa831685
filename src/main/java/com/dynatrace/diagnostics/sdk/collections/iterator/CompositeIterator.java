/*
 * Walks a list of iterators in order, returning all elements of one before moving on to the next.
 * Empty inner iterators are skipped, and so are null ones, because a null current iterator makes
 * currentIterator advance again. A null list is treated as empty. Elements can't be removed.
 */
package com.dynatrace.diagnostics.sdk.collections.iterator;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * This iterator is able to concatenate multiple iterators into a new one.
 * Using it will allow the creation of methods returning chained iterators with the constraint
 * of list allocations.
 */
public class CompositeIterator<E> implements Iterator<E> {

    private final Iterator<Iterator<E>> iterators;
    private Iterator<E> current;

    public CompositeIterator(List<Iterator<E>> iterators) {
        this.current = null;
        if (iterators == null) {
            iterators = Collections.emptyList();
        }
        this.iterators = iterators.iterator();
    }

    private Iterator<E> currentIterator() {
        // Moves forward only while no iterator is selected, so a null inner iterator is passed
        // over.
        while (current == null && hasMoreIterators()) {
            advance();
        }

        return current;
    }

    private void advance() {
        if (hasMoreIterators()) {
            current = iterators.next();
        } else {
            current = null;
        }
    }

    private boolean hasMoreIterators() {
        return iterators.hasNext();
    }

    @Override
    public boolean hasNext() {
        // Exhausted iterators are dropped by advance until one has an element. For example, with
        // inner iterators [] and [a], the first is selected, reports no element and is skipped,
        // and the second then reports true.
        while (current != null || hasMoreIterators()) {
            Iterator<E> currentIterator = currentIterator();
            if (currentIterator == null) {
                return false;
            } else if (currentIterator.hasNext()) {
                return true;
            } else {
                advance();
            }
        }
        return false;
    }

    @Override
    public E next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }

        // Safe because hasNext has just left current on an iterator that still has an element.
        return currentIterator().next();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

}
