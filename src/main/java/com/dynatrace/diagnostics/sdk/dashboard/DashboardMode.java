/*
 * Two dashboard modes: EDIT and PRESENTATION.
 */
package com.dynatrace.diagnostics.sdk.dashboard;

public enum DashboardMode {
	EDIT, PRESENTATION
}
