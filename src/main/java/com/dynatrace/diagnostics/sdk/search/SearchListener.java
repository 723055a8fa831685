/*
 * Callback receiving the search parameters and the node the search produced.
 */
package com.dynatrace.diagnostics.sdk.search;

public interface SearchListener {
	void notifySearched(SearchTaskParams searchTaskParams, Object searchedNode);
}
