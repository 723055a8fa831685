package com.dynatrace.diagnostics.core.datacenter.serapi;

/**
 * This interface defines the requirements to check if specific element T is part of a compare function
 * and to provide a compare method.
 *
 * @param <T>
 *            specifies type of the compared element
 */
public interface CompareEntryInterface<T> extends MatchEntryInterface<T>, Comparable<T> {
}
