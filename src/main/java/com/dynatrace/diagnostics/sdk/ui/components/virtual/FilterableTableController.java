/*
 * Adapts a filterable content provider to the virtual table controller so that filtering, sorting
 * and row counts all act on the provider's working list. The constructor takes the table
 * configuration from the provider, and the model data, content provider, filter calls and item
 * count are all forwarded to that same provider. doAll runs the full refresh in a fixed order:
 * filter, sort, then push the new count to the table component.
 */
package com.dynatrace.diagnostics.sdk.ui.components.virtual;

import com.dynatrace.diagnostics.sdk.ui.components.table.FilterableTableContentProvider;

import java.util.List;

import org.eclipse.jface.viewers.IContentProvider;

public class FilterableTableController<T> extends VirtualTableController<T> {

    private static final long serialVersionUID = -2677951677793459432L;

    private final FilterableTableContentProvider<T> filterableTableContentProvider;

    public FilterableTableController(FilterableTableContentProvider<T> filterableTableContentProvider) {
        // The configuration must come from the provider before the field is set, because the
        // superclass constructor runs first.
        super(filterableTableContentProvider.getTableConfiguration());

        this.filterableTableContentProvider = filterableTableContentProvider;
    }

    /**
     * Sorting in the base class reads getData, which returns this list, so sort reorders the
     * provider's working data rather than its full data.
     */
    @Override
    public List<T> getModelData() {
        return filterableTableContentProvider.getWorkingData();
    }

    @Override
    public IContentProvider getContentProvider() {
        return filterableTableContentProvider;
    }


    /* **************************************************
     *            Public external methods
     * **************************************************/

    public void filter() {
        filterableTableContentProvider.filter();
    }

    public int getItemCount() {
        return filterableTableContentProvider.getItemCount();
    }

    /**
     * Unlike the base implementation, this only forwards the filter and does not sort; doAll adds
     * the sort step.
     */
    @Override
    public void applyFilter(String filter) {
        filterableTableContentProvider.applyFilter(filter);
    }

    @Override
    public void clearFilter() {
        filterableTableContentProvider.clearFilter();
    }

    public void doAll(VirtualTableComponent<T> tableComponent) {
        // A disposed or absent component is skipped entirely, so nothing is filtered or sorted for
        // it.
        if (tableComponent == null || tableComponent.isDisposed()) {
            return;
        }

        // Sort runs after filter so it orders only the rows that passed. The count is set last so
        // the table sizes itself to the filtered result.
        filter();
        sort();
        tableComponent.setItemCount(getItemCount());
    }

}
