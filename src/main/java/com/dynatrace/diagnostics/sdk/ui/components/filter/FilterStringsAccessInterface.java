/*
 * Access contract for the recent-filter-string history. MAX_LENGTH sets how many strings the
 * storage shown here keeps.
 */
package com.dynatrace.diagnostics.sdk.ui.components.filter;

import java.util.List;

public interface FilterStringsAccessInterface {
	int MAX_LENGTH = 10;
	List<String> getFilterStrings();
	void addFilterString( final String string );
	void applyFilterStrings( List<String> filterStrings );
}
