/*
 * Keeps the recent filter strings, newest first, without null, empty or repeated entries and with
 * at most MAX_LENGTH of them. Each method is synchronized, so both the UI and other threads may
 * call it.
 */
package com.dynatrace.diagnostics.sdk.ui.components.filter;

import java.util.ArrayList;
import java.util.List;

public class FilterStringsStorage implements FilterStringsAccessInterface {
	private final List<String> filterStrings = new ArrayList<String>( 0 );

	@Override
	public synchronized void addFilterString( String filterString ) {
		if( filterString == null || filterString.isEmpty() ) {
			return;
		}
		// A string that is already stored is left where it is, not moved to the front.
		if( filterStrings.contains( filterString ) ) {
			return;
		}
		filterStrings.add( 0, filterString );
		// With 10 entries stored, a new string goes to index 0 and the oldest entry, now at index
		// 10, is dropped.
		while( filterStrings.size() > MAX_LENGTH ) {
			filterStrings.remove( filterStrings.size() - 1 );
		}
	}

	@Override
	public synchronized List<String> getFilterStrings() {
		// Callers get a copy, so changing the returned list does not change the storage.
		return new ArrayList<String>( filterStrings );
	}

	@Override
	public synchronized void applyFilterStrings( List<String> filterStrings2 ) {
		// Adds each string to the front in turn, so the order is reversed: ["a","b"] is stored as
		// ["b","a"]. With more than 10 inputs, only the last ten of them remain.
		filterStrings.clear();
		for( String string : filterStrings2 ) {
			addFilterString( string );
		}
	}
}
