/*
 * Font style choices for report text: plain or italics.
 */
package com.dynatrace.diagnostics.sdk.dashboard.reporting.components;

public enum ReportFontStyle {
	NONE, ITALICS
}
