/*
 * Anything that can run a search and return the object it found.
 */
package com.dynatrace.diagnostics.sdk.search;

public interface Searchable {
	Object search(SearchTaskParams searchTaskParams);
}
