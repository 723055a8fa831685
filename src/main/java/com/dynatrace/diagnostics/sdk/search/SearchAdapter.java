/*
 * Default Searchable whose search finds nothing, always returning null.
 */
package com.dynatrace.diagnostics.sdk.search;

public class SearchAdapter implements Searchable {
	@Override
	public Object search(SearchTaskParams searchTaskParams) {
		return null;
	}
}
