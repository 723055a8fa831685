/*
 * Binds a controllable-table controller to a FilterableTableContentProvider and passes model data,
 * content provider, filtering and item count through to it, so the viewer and the controller read
 * the same working list. Filter terms are added through applyFilter and are applied only when
 * filter() rebuilds the list. doAll sorts, filters, then refreshes a table component, in that
 * order.
 */
package com.dynatrace.diagnostics.sdk.ui.components.table;

import java.util.List;

import org.eclipse.jface.viewers.IContentProvider;

/**
 * @param <T>
 *            The type of the item data.
 */
public class FilterableControlableTableController<T> extends ControlableTableController<T> {

	private final FilterableTableContentProvider<T> filterableTableContentProvider;

	/**
	 * Creates a new controller instance.
	 * 
	 * @param tableConfiguration
	 *            The {@link ControlableTableConfiguration}, this controller
	 *            manages operations for.
	 * @param isSingleControlable
	 * @param filterableTableContentProvider
	 */
	public FilterableControlableTableController(ControlableTableConfiguration<T> tableConfiguration, boolean isSingleControlable, FilterableTableContentProvider<T> filterableTableContentProvider) {
		super(tableConfiguration, isSingleControlable);
		this.filterableTableContentProvider = filterableTableContentProvider;
	}

	@Override
	public final List<T> getModelData() {
		// This is the provider's filtered list after filter() and its unfiltered data after
		// clearFilter().
		return filterableTableContentProvider.getWorkingData();
	}

	@Override
	public final IContentProvider getContentProvider() {
		return filterableTableContentProvider;
	}

	public final void filter() {
		filterableTableContentProvider.filter();
	}

	public final int getItemCount() {
		return filterableTableContentProvider.getItemCount();
	}

	@Override
	public final void applyFilter(String filter) {
		filterableTableContentProvider.applyFilter(filter);
	}

	@Override
	public final void clearFilter() {
		filterableTableContentProvider.clearFilter();
	}

	public final void doAll(ControlableTableComponent<T> controlableTableComponent) {

		// A null or disposed component makes the whole call a no-op, so neither sort nor filter
		// runs.
		if (controlableTableComponent == null || controlableTableComponent.isDisposed()) {
			return;
		}

		sort();

		filter();

		// Refresh comes last so the table rebuilds its rows and cell editors from the newly
		// filtered data.
		controlableTableComponent.refresh();
	}
}
