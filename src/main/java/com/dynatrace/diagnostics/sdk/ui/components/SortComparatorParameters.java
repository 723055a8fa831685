/*
 * Holds a sort column index and a down-direction flag, which setSortParameters sets together and
 * the getters read back.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

public class SortComparatorParameters {
	protected int columnIndex;
	protected boolean sortDirectionDown;

	public void setSortParameters(int index, boolean directionDown) {
		columnIndex = index;
		sortDirectionDown = directionDown;
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	public boolean isSortDirectionDown() {
		return sortDirectionDown;
	}

}
