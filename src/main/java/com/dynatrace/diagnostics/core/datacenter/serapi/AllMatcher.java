package com.dynatrace.diagnostics.core.datacenter.serapi;

/**
 * Matcher that accepts every value, so it can stand where a filter is required but nothing should
 * be excluded.
 */
public class AllMatcher<T> implements MatchEntryInterface<T> {
	@Override
	public boolean match(T value) throws SerializationException {
		return true; // always true on a all matcher
	}

}
