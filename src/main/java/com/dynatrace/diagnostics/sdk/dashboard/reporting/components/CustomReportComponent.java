package com.dynatrace.diagnostics.sdk.dashboard.reporting.components;

/**
 * Grid component reported with the custom component type
 *
 */
public class CustomReportComponent extends ReportGridComponent {

	/**
	 * Same grid storage and indexing as its parent; only the reported type differs.
	 */
	public CustomReportComponent(int colCount, int rowCount) {
		super(colCount, rowCount);
	}

	@Override
	public ReportLayoutComponentType getType() {
		// Marks the grid as CUSTOM so the layout handles it differently from GRID.
		return ReportLayoutComponentType.CUSTOM;
	}

}
