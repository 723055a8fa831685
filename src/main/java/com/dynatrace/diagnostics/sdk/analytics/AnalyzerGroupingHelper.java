package com.dynatrace.diagnostics.sdk.analytics;

import com.dynatrace.diagnostics.sdk.analytics.AnalyzerParameters.GroupingColumn;

import java.util.List;

/**
 * Helpers for the columns an analyzer result is grouped by.
 */
public final class AnalyzerGroupingHelper {

	private AnalyzerGroupingHelper() {
	}

	/**
	 * @return the column with the internal name, or <code>null</code>.
	 */
	public static GroupingColumn findColumnByInternalName(List<GroupingColumn> columns, String internalName) {
		for (GroupingColumn column : columns) {
			// The match is exact and case-sensitive, and the first match wins. A null internalName
			// finds nothing.
			if (column.getInternalName().equals(internalName)) {
				return column;
			}
		}
		return null;
	}

	/**
	 * @return the display names of the selected columns in their order, separated by " > "; an
	 *         unknown column shows its internal name.
	 */
	public static String getGroupByString(List<String> selectedColumns, List<GroupingColumn> availableColumns) {
		StringBuilder result = new StringBuilder();
		for (String internalName : selectedColumns) {
			// The separator goes before every name but the first. For ["a", "b"], with "a" known
			// as "Agent", the result is "Agent > b". An empty selection gives "".
			if (result.length() > 0) {
				result.append(" > ");
			}
			GroupingColumn column = findColumnByInternalName(availableColumns, internalName);
			result.append(column != null ? column.getDisplayName() : internalName);
		}
		return result.toString();
	}
}
