package com.dynatrace.diagnostics.sdk.sort;

/**
 * Default implementation of a {@link SortListener}.
 */
public class SortAdapter implements SortListener {


	/**
	 * Both callbacks end in the no-arg form, so overriding it alone catches every sort.
	 */
	public void notifySorted(int columnIndex, int sortDirection) {
		notifySorted();
	}

	public void notifySorted() {
	}
}
