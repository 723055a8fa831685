/*
 * Sorts a table's list in place, taking the list from a data model and column comparison from a
 * table configuration. The constructor hands the configuration to setSortParameters, and sortData
 * then runs Collections.sort with this manager as comparator, which reaches compareData with a
 * column index.
 */
package com.dynatrace.diagnostics.sdk.ui.components.table;

import com.dynatrace.diagnostics.sdk.dashboard.DataModelInterface;
import com.dynatrace.diagnostics.sdk.ui.components.SortManager;

import java.util.Collections;
import java.util.List;

public class TableSortManager<T> extends SortManager<T> {

    protected DataModelInterface<List<T>> model;
    protected TableConfiguration<T> tableConfiguration;

    /**
     * Leaves model and configuration null; they must be set before getData or sortData is used.
     */
    public TableSortManager() {
    }

    public TableSortManager(DataModelInterface<List<T>> model, final TableConfiguration<T> tableConfiguration) {
        this.model = model;
        this.tableConfiguration = tableConfiguration;

        setSortParameters(tableConfiguration);
    }

    public TableConfiguration<T> getTableConfiguration() {
        return tableConfiguration;
    }
    
    public List<T> getData() {
    	return model.getData();
    }

    @Override
    protected void sortData() {
        Collections.sort(getData(), this);
    }

    @Override
    protected int compareData(int columnIndex, T data1, T data2) {
        return getTableConfiguration().compare(data1, data2, columnIndex);
    }

}
