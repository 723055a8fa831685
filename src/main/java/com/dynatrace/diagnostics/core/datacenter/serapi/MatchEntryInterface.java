package com.dynatrace.diagnostics.core.datacenter.serapi;

/**
 * This interface defines the requirements to check if a specific element T is part of filter criteria.
 *
 * @param <T>
 *            specifies type of the content of the item
 */
public interface MatchEntryInterface<T> {
	/**
	 * Returns true if the value satisfies the filter; serialization failures during evaluation are
	 * passed on.
	 */
	public boolean match(T value) throws SerializationException;
}
