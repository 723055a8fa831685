package com.dynatrace.diagnostics.sdk.dashboard.reporting.components;

/**
 * Component that carries a single tree table to display
 * 
 * 
 */
public class ReportTreeTableComponent extends ReportTableComponent {

	public ReportTreeTableComponent(DataTableInterface dataTable) {
		super(dataTable);

	}

	@Override
	public ReportLayoutComponentType getType() {
		return ReportLayoutComponentType.TREE_TABLE;
	}
}
