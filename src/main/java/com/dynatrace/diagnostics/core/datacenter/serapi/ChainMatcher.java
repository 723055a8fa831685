/*
 * Combines any number of matchers with a logical AND. match returns false at the first sub-matcher
 * that rejects the value, so later sub-matchers are not evaluated. With no sub-matchers added, it
 * returns true.
 */
package com.dynatrace.diagnostics.core.datacenter.serapi;

import java.util.ArrayList;
import java.util.Collection;

public class ChainMatcher<T> implements MatchEntryInterface<T> {
	
	private final Collection<MatchEntryInterface<T>> subMatchers = new ArrayList<MatchEntryInterface<T>>();
	
    public void addSubMatcher(MatchEntryInterface<T> mei) {
    	subMatchers.add(mei);
    }

	@Override
	public boolean match(T value) throws SerializationException {
		// all must match
		for (MatchEntryInterface<T> mei : subMatchers) {
			if (!mei.match(value)) {
				return false;
			}
		}
		return true;
	}
    
    
}
