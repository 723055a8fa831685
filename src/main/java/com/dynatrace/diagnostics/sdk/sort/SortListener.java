/*
 * Callbacks fired after a sort, with or without column and direction.
 */
package com.dynatrace.diagnostics.sdk.sort;

public interface SortListener {

	void notifySorted(int sortColumnIndex, int sortDirection);

	void notifySorted();

}
