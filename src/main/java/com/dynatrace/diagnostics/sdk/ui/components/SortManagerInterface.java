package com.dynatrace.diagnostics.sdk.ui.components;

public interface SortManagerInterface {
	/**
	 * Direction codes that SortManager maps to and from TableColumnComponent.SortDirection.
	 */
	public static final int SORT_DIRECTION_NONE = 0;
	public static final int SORT_DIRECTION_DOWN = 1;
	public static final int SORT_DIRECTION_UP = 2;

	/**
	 * Sorts by the given column and direction.
	 * @param columnIndex
	 * @param direction 
	 */
	public void sort(int columnIndex, int direction);
	
	/**
	 * Starts the function {@link #sort(int, int)} with the old values.
	 */
	public void sort();
}
