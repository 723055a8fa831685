/*
 * Sorting contract; zero direction means unsorted, one down, two up.
 */
package com.dynatrace.diagnostics.sdk.sort;

public interface Sortable {

	int SORT_DIRECTION_NONE = 0;
	int SORT_DIRECTION_DOWN = 1;
	int SORT_DIRECTION_UP = 2;

	void sort(int sortColumnIndex, int sortDirection);

	void sort();
}
