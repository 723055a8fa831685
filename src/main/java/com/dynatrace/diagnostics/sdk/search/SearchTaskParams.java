/*
 * Immutable value for one search request: the text to find, whether case must match, and whether
 * to search forward or backward from the selection.
 */
package com.dynatrace.diagnostics.sdk.search;

public class SearchTaskParams {
	private final String searchText;
	private final boolean matchingCase;
	private final boolean searchForward;

	public SearchTaskParams(String searchText, boolean matchingCase, boolean forward) {
		this.searchText = searchText;
		this.matchingCase = matchingCase;
		this.searchForward = forward;
	}

	public String getSearchText() {
		return searchText;
	}

	public boolean isMatchingCase() {
		return matchingCase;
	}

	public boolean isSearchForward() {
		return searchForward;
	}
}
