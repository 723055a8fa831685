package com.dynatrace.diagnostics.sdk.ui.components.table;

import com.dynatrace.diagnostics.sdk.ui.components.filter.Filterable;
import com.dynatrace.diagnostics.sdk.ui.components.tree.DefaultAndFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider for a {@link TableComponent TableComponent} displaying a
 * tabular structure, supporting {@link Filterable Filterable}.
 * 
 * @see Filterable
 * @see TableComponent
 */
public abstract class FilterableTableContentProvider<T> implements IStructuredContentProvider, Filterable {

	/**
	 * Runs during field initialisation, before any subclass constructor body, so a
	 * getUnfilteredData that reads subclass fields sees them unset.
	 */
	protected List<T> workingData = getUnfilteredData();

	protected TableConfiguration<T> tableConfiguration;
	protected final DefaultAndFilter filter = new DefaultAndFilter();


	public abstract List<T> getUnfilteredData();

	public FilterableTableContentProvider() {
	}

	/**
	 * Creates a content provider for the given table configuration.
	 * 
	 */
	public FilterableTableContentProvider(TableConfiguration<T> tableConfiguration) {
		this.tableConfiguration = tableConfiguration;
	}

	/**
	 * @see IStructuredContentProvider#getElements(Object) getElements(Object)
	 */
	@Override
	public Object[] getElements(Object inputElement) {
		if (workingData == null) {
			return new Object[0];
		}
		return workingData.toArray();
	}

	public List<T> getWorkingData() {
		return workingData;
	}

	/**
	 * @return the tableConfiguration
	 */
	public TableConfiguration<T> getTableConfiguration() {
		return tableConfiguration;
	}

	/**
	 * @see IContentProvider#dispose() dispose()
	 */
	@Override
	public void dispose() {
	}

	/**
	 * @see IContentProvider#inputChanged(Viewer, Object, Object)
	 *      inputChanged(Viewer, Object, Object)
	 */
	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	/**
	 * @see Filterable#applyFilter(String) applyFilter(String)
	 */
	@Override
	public void applyFilter(String filter) {
		// Only records the filter; filter() has to be called before the working data changes.
		applyFilter(filter, false);
	}

	public void applyFilter(String filter, boolean doFilter) {
		// Filters accumulate; clearFilter() is the only way to remove them.
		this.filter.addFilter(filter);
		if (doFilter) {
			filter();
		}
	}

	public void filter() {

		final TableConfiguration<?> tableConfiguration = getTableConfiguration();
		final Collection<T> unfilteredData = getUnfilteredData();
		// With no configuration or no data, every filter is dropped and the unfiltered list is
		// used again.
		if (tableConfiguration == null || unfilteredData == null) {
			clearFilter();
			return;
		}

		final ArrayList<T> filteredData = new ArrayList<T>();

		boolean isMatching;
		for (final T object : unfilteredData) {

			isMatching = isMatching(object);

			if (isMatching) {
				filteredData.add(object);
			}
		}

		this.workingData = filteredData;
	}

	/**
	 * Determines if the currently applied filter matches the given object by
	 * checking the object against all visible columns.
	 * 
	 * @param object
	 *            The object to check.
	 * @return <code>true</code> when the filter accepts the object,
	 *         <code>false</code> otherwise.
	 */
	protected boolean isMatching(Object object) {

		final List<String> itemTextTokens = tableConfiguration.getLabelsOfVisibleColumnsUntyped(object);

		return filter.accepts(itemTextTokens);
	}

	/**
	 * @see Filterable#clearFilter() clearFilter()
	 */
	@Override
	public void clearFilter() {
		// Resets the working data to the unfiltered source list itself, not to a copy of it.
		filter.clear();
		workingData = getUnfilteredData();
	}

	/**
	 * @see Filterable#isFilterable() isFilterable()
	 */
	@Override
	public boolean isFilterable() {
		return true;
	}

	public int getItemCount() {
		if (workingData != null) {
			return workingData.size();
		}
		return 0;
	}

}
