/*
 * A SummaryDetailsProvider whose tooltip, details and main-details hooks return false without
 * adding any widgets to the parent. Both tooltip overloads behave the same, so cutLastRow and
 * preferredColumnGroup make no difference. Where a caller needs a provider, this one can be passed
 * in to build nothing.
 */
package com.dynatrace.diagnostics.sdk.ui.components.details;

import com.dynatrace.diagnostics.sdk.ui.components.table.TableColumnGroup;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;

import org.eclipse.swt.widgets.Composite;

/**
 * A {@linkplain SummaryDetailsProvider} that creates no content.
 * 
 * @param <T>
 *            the element type of the provided items
 */
public class EmptySummaryDetailsProvider<T> extends SummaryDetailsProvider<T> {

	@Override
	public boolean createTooltipContent(final Composite parent, final T element, final TableConfiguration<T> tableConfiguration,
			TableColumnGroup preferredColumnGroup) {
		return false;
	}

	@Override
	public boolean createTooltipContent(final Composite parent, final T element, final TableConfiguration<T> tableConfiguration,
			TableColumnGroup preferredColumnGroup, boolean cutLastRow) {
		return false;
	}

	@Override
	public boolean createDetailsContent(final Composite parent, final T element, final TableConfiguration<T> tableConfiguration) {
		return false;
	}

	@Override
	protected boolean createMainDetails(final T element) {
		return false;
	}
}
