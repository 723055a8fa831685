/*
 * Lists the two report page sizes, each paired with a display name string taken from Messages.
 */
package com.dynatrace.diagnostics.sdk.dashboard.reporting;

public enum ReportPageSize {
	
	A4(Messages.ReportPageSize_REPORT_PAGE_SIZE_A4),
	Letter(Messages.ReportPageSize_REPORT_PAGE_SIZE_LETTER);

	private final String displayName;
	
	ReportPageSize(String name) {
		this.displayName = name;
	}
	
	public String getDisplayName() {
		return this.displayName;
	}
	
}
