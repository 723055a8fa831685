package com.dynatrace.diagnostics.sdk.ui.components.table;

/**
 * Sets fields of a {@link TableConfiguration} subclass before its table and column hooks run.
 */
public interface TableConfigurationInitializer {

	/**
	 * Called first in the TableConfiguration constructor, before initializeTable,
	 * initializeColumns and styleTableColumnComponents.
	 */
	void initialize(TableConfiguration<?> tableConfiguration);
}
