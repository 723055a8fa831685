/*
 * Connects a flat data model to a virtual table component. initViewer builds the inner table
 * component and applies the table configuration. internalSetDataModel then hands the model to that
 * component for sorting, filtering and searching. The inner component reads the row count and row
 * objects from the controller's internal data model each time it asks, so model changes show after
 * a refresh. Sort refreshes, search results, selection and column packing are forwarded to the
 * viewer. initViewer has to run before internalSetDataModel, because the latter uses viewer.
 */
package com.dynatrace.diagnostics.sdk.ui.components.internal;

import com.dynatrace.diagnostics.sdk.search.SearchTaskParams;
import com.dynatrace.diagnostics.sdk.search.Searchable;
import com.dynatrace.diagnostics.sdk.ui.components.TableControllerInterface;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.swt.widgets.Composite;

/**
 * Controller of a flat table: shows the rows of its data model in a virtual table.
 */
class TableController<T> extends AbstractTableController<T, VirtualTableComponent<T>> implements TableControllerInterface<T> {

	TableController(TableConfiguration<T> tableConfiguration) {
		super(tableConfiguration);
	}

	@Override
	protected void initViewer(Composite parent, int style, boolean disposeColumns) {
		// The inner class is not static, so the table it creates reads its rows through this
		// controller's internalDataModel field.
		viewer = new InternalVirtualTableComponent(parent, style, disposeColumns);
		viewer.applyTableConfiguration(tableConfiguration);
	}

	@Override
	protected void internalSetDataModel(final TableControllerInternalDataModel<T> model) {
		viewer.enableSorting(model);
		viewer.enableFiltering(model);
		// The anonymous Searchable keeps the model passed here, so searches run against this model
		// even if the controller's internal model is later replaced.
		viewer.enableSearching(new Searchable() {

			@Override
			public Object search(SearchTaskParams searchTaskParams) {
				// the search starts after the selected row
				model.setSelectedObjects(getCurrentSelectedObjects());
				return model.search(searchTaskParams);
			}
		});
	}

	@Override
	protected void refreshAfterSort() {
		viewer.refresh();
	}

	@Override
	protected void internalRefreshViewer() {
		viewer.refresh();
	}

	@Override
	protected void handleSearchResult(SearchTaskParams searchTaskParams, Object result) {
		viewer.onSearchFinished(searchTaskParams, result);
	}

	@Override
	protected List<T> getCurrentSelectedObjects() {
		return viewer.getSelectedObjects();
	}

	@Override
	public void packColumns() {
		viewer.packFitColumns();
	}

	/**
	 * The table of the controller; its rows are the data objects of the controller's data model.
	 */
	class InternalVirtualTableComponent extends VirtualTableComponent<T> {

		InternalVirtualTableComponent(Composite parent, int style, boolean disposeColumns) {
			super(parent, style, disposeColumns);
		}

		@Override
		protected int getDataModelSize() {
			// The row count of the virtual table is read from the current internal data model on
			// each call and is not cached.
			return internalDataModel.size();
		}

		@Override
		protected IStructuredContentProvider createContentProvider() {
			return new TableComponentContentProvider() {

				@Override
				Object[] getTableContent() {
					// The model's data objects become the table's elements; like the size, they
					// come from whatever model is set when the viewer asks.
					return internalDataModel.getDataObjects();
				}
			};
		}
	}
}
