/*
 * A single query for whether search results should also show their children.
 */
package com.dynatrace.diagnostics.sdk.ui.components.table;

public interface ShowSearchResultChildrenInterface {
	public boolean isShowChildrenOnSearchEnabled();
}
