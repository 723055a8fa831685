package com.dynatrace.diagnostics.sdk.ui.components.details;

import com.dynatrace.diagnostics.sdk.ui.components.table.TableColumnGroup;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;

import org.eclipse.swt.widgets.Composite;

/**
 * Fills the summary tooltip of a table row.
 */
public interface SummaryDetailsProviderInterface<T> {

	/**
	 * @return true if content was created
	 */
	boolean createTooltipContent(Composite parent, T item, TableConfiguration<T> configuration, TableColumnGroup tableColumnGroup);
}
