/*
 * Font weight choices for report text, from normal through bolder.
 */
package com.dynatrace.diagnostics.sdk.dashboard.reporting.components;

public enum ReportFontWeight {
	NORMAL, BOLD, BOLDER
}
