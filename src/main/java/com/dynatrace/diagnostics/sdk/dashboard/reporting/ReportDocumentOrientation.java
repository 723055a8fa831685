/*
 * Page orientation of a report document: portrait or landscape.
 */
package com.dynatrace.diagnostics.sdk.dashboard.reporting;

public enum ReportDocumentOrientation {
    portrait,
    landscape;

}
