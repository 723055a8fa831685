package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;

/**
 * This is Listener Interface
 * 
 * If the event in this Interface occurs the
 * {@link #updateTableConfiguration(TableConfiguration)} function of this class
 * will be called. So you can make invisible columns or change the title and
 * tooltip of the column.
 */
public interface ConfigurableTableInterface<T> {
	/**
	 * This function is called if the TableConfiguration is changed.
	 * 
	 * @param tableConfiguration the changed configuration
	 */
	public void updateTableConfiguration(TableConfiguration<T> tableConfiguration);
}
