/*
 * Horizontal alignment choices stored with each grid cell's component.
 */
package com.dynatrace.diagnostics.sdk.dashboard.reporting.components;

public enum ReportAlign {
	left, center, right
}
