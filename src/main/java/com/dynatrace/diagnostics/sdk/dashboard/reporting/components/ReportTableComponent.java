/*
 * Layout component wrapping one DataTableInterface and reporting type TABLE; the tree variant
 * subclasses it only to report TREE_TABLE instead.
 */
package com.dynatrace.diagnostics.sdk.dashboard.reporting.components;

/**
 * Component that carries a single table to display
 *
 *
 */
public class ReportTableComponent extends AbstractReportComponent {

	private final DataTableInterface dataTable;

	public ReportTableComponent(DataTableInterface dataTable) {
		this.dataTable = dataTable;
	}

	public DataTableInterface getDataTable() {
		return dataTable;
	}

	@Override
	public ReportLayoutComponentType getType() {
		return ReportLayoutComponentType.TABLE;
	}
}
