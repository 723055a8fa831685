/*
 * Font family choices for report text: serif, sans-serif or Arial.
 */
package com.dynatrace.diagnostics.sdk.dashboard.reporting.components;

public enum ReportFont {
	SERIF, SANS_SERIF, ARIAL
}
