/*
 * Kinds of report component, returned by getType to select layout handling.
 */
package com.dynatrace.diagnostics.sdk.dashboard.reporting.components;

public enum ReportLayoutComponentType {
	TABLE, LINE, TEXT, IMAGE, GRID, TREE_TABLE, IMAGE_SECTION, SPACER, DETAILS_SECTION, CUSTOM, LABEL, DASHLET, HTMLCONTENT
}
