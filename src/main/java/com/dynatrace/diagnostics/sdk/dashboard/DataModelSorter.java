/*
 * Sort manager that does no sorting itself. It fetches the current data model from the provider
 * and hands itself to the model's sort. compareData returns 0, so every pair compares equal unless
 * a subclass overrides it.
 */
package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.sdk.ui.components.SortManager;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;

public class DataModelSorter<T> extends SortManager<T> {

	private static final long serialVersionUID = -2220972751427867230L;

	protected final DataProviderInterface dataProvider;

	public DataModelSorter(final DataProviderInterface dataProvider) {
		this.dataProvider = dataProvider;
	}

	public DataModelSorter(final DataProviderInterface dataProvider, TableConfiguration<?> tableConfig) {
		super(tableConfig);
		this.dataProvider = dataProvider;
	}

	protected DataModelInterface<?> getDataModel() {
		// Asks the provider on every call, so a model replaced in the provider is used on the next
		// sort.
		return (DataModelInterface<?>) dataProvider.getDataModel();
	}

	@Override
	protected int compareData(int columnIndex, T data1, T data2) {
		return 0;
	}

	@Override
	protected void sortData() {
		DataModelInterface<?> dataModel = getDataModel();
		// This sorter is the comparator passed to the model.
		dataModel.sort(this);
	}

}
