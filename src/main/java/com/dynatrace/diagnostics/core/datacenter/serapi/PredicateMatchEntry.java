/*
 * Adapts a Predicate to the matcher interface. A null predicate matches every value; otherwise the
 * result is whatever eval returns for the value.
 */
package com.dynatrace.diagnostics.core.datacenter.serapi;

import com.dynatrace.diagnostics.util.modern.Predicate;

public class PredicateMatchEntry<T> implements MatchEntryInterface<T> {
	
	private final Predicate<T> predicate;

	public PredicateMatchEntry(Predicate<T> predicate) {
		this.predicate = predicate;
	}

	@Override
	public boolean match(T value) throws SerializationException {
		if (this.predicate == null) {
			return true;
		}
		return predicate.eval(value);
	}

}
