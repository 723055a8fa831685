/*
 * Joins a viewer component with a data model for table and tree views. initialize builds the
 * internal data model, lets the subclass build the viewer, and installs a default
 * FullFeaturedDataModel. From then on, data, sort, filter and search calls go to the internal data
 * model and are followed by a viewer refresh, while layout, selection, copy, theme and permission
 * calls pass straight to the viewer. Subclasses supply the viewer and decide how it reacts to
 * sorting, refreshing and search results.
 */
package com.dynatrace.diagnostics.sdk.ui.components.internal;

import com.dynatrace.diagnostics.sdk.dashboard.copypaste.ClipboardFeeder;
import com.dynatrace.diagnostics.sdk.datamodel.DataModelInterface;
import com.dynatrace.diagnostics.sdk.datamodel.FullFeaturedDataModel;
import com.dynatrace.diagnostics.sdk.filter.FilterTaskParams;
import com.dynatrace.diagnostics.sdk.filter.Filterable;
import com.dynatrace.diagnostics.sdk.search.SearchTaskParams;
import com.dynatrace.diagnostics.sdk.security.PermissionChecker;
import com.dynatrace.diagnostics.sdk.security.SystemPermissionChecker;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.sdk.ui.components.CellListener;
import com.dynatrace.diagnostics.sdk.ui.components.ControlWrapperInterface;
import com.dynatrace.diagnostics.sdk.ui.components.TableControllerInterface;
import com.dynatrace.diagnostics.sdk.ui.components.details.SummaryDetailsProvider;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableItemManager;
import com.dynatrace.diagnostics.sdk.ui.components.tree.CellPaintListener;
import com.dynatrace.diagnostics.sdk.ui.theme.AbstractTheme;

import java.util.Collection;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;

/**
 * Base of the table and tree controllers: joins a viewer component with a data model. The data set by the caller goes
 * into the data model, which sorts, filters and searches it; the viewer shows the result.
 *
 * @param <T> the row type
 * @param <C> the viewer component
 */
abstract class AbstractTableController<T, C extends AbstractTableComponent<T>> implements TableControllerInterface<T> {

	/**
	 * Created by the subclass in initViewer; it must not be used before initialize has run.
	 */
	protected C viewer;

	/**
	 * Shared by the viewer and by every data model passed to setDataModel.
	 */
	protected final TableConfiguration<T> tableConfiguration;

	/**
	 * Wraps the current FullFeaturedDataModel; all data, sort, filter and search calls go through
	 * it.
	 */
	protected TableControllerInternalDataModel<T> internalDataModel;

	AbstractTableController(TableConfiguration<T> tableConfiguration) {
		this.tableConfiguration = tableConfiguration;
	}

	/**
	 * Creates the viewer and the default data model.
	 *
	 * @param style SWT style of the viewer
	 * @param flags further SWT style bits
	 * @param disposeColumns whether controls of hidden columns are disposed
	 */
	final void initialize(Composite parent, int style, int flags, boolean disposeColumns) {
		// Order matters: the internal model must exist before setDataModel uses it, and the viewer
		// must exist before internalSetDataModel and internalRefreshViewer reach it. Style and
		// flags are joined by bitwise OR, so both sets of bits apply.
		internalDataModel = createInternalDataModel();
		initViewer(parent, style | flags, disposeColumns);
		setDataModel(createDefaultDataModel());
	}

	/**
	 * Creates {@link #viewer} and applies the table configuration to it.
	 */
	protected abstract void initViewer(Composite parent, int style, boolean disposeColumns);

	/**
	 * Hook for subclasses that need another internal model; it receives the shared table
	 * configuration.
	 */
	protected TableControllerInternalDataModel<T> createInternalDataModel() {
		return new TableControllerInternalDataModel<T>(tableConfiguration);
	}

	/**
	 * Set at the end of initialize, so the controller has a model even if the caller never sets
	 * one.
	 */
	protected FullFeaturedDataModel<T> createDefaultDataModel() {
		return new FullFeaturedDataModel<T>("default"); //$NON-NLS-1$
	}

	protected void checkDataModelType(DataModelInterface<Collection<T>> dataModel) {
		// A null model also fails this check, since instanceof is false for null.
		if (!(dataModel instanceof FullFeaturedDataModel)) {
			throw new IllegalArgumentException("Only instance of FullFeaturedDataModel is allowed"); //$NON-NLS-1$
		}
	}

	/**
	 * Connects the viewer with the sorting, searching and filtering of the model.
	 */
	protected abstract void internalSetDataModel(TableControllerInternalDataModel<T> model);

	protected abstract void refreshAfterSort();

	protected abstract void internalRefreshViewer();

	protected abstract void handleSearchResult(SearchTaskParams searchTaskParams, Object result);

	/**
	 * @return the objects selected in the viewer, from which a search starts
	 */
	protected abstract List<T> getCurrentSelectedObjects();

	// --- data

	@Override
	public void setDataModel(DataModelInterface<Collection<T>> dataModel) {
		// The check runs before the cast, so the cast below cannot fail; the model then gets the
		// table configuration before the internal model and viewer are rewired and refreshed.
		checkDataModelType(dataModel);
		FullFeaturedDataModel<T> model = (FullFeaturedDataModel<T>) dataModel;
		model.setTableConfiguration(tableConfiguration);
		internalDataModel.setDataModel(model);
		internalSetDataModel(internalDataModel);
		internalRefreshViewer();
	}

	@Override
	public void setData(Collection<T> data) {
		// Data goes into the internal model, and the viewer is then redrawn from the model's
		// result.
		internalDataModel.setData(data);
		internalRefreshViewer();
	}

	@Override
	public List<T> getData() {
		return internalDataModel.getData();
	}

	@Override
	public void clearData() {
		internalDataModel.clear();
		internalRefreshViewer();
	}

	@Override
	public void refresh() {
		internalRefreshViewer();
	}

	// --- sorting, filtering, searching

	@Override
	public void sort(int sortColumnIndex, int sortDirection) {
		// Sorting ends with refreshAfterSort rather than internalRefreshViewer; the subclass
		// decides how much of the viewer to redraw after a sort.
		internalDataModel.sort(sortColumnIndex, sortDirection);
		refreshAfterSort();
	}

	@Override
	public void sort() {
		internalDataModel.sort();
		refreshAfterSort();
	}

	@Override
	public boolean isFilterable() {
		return internalDataModel.isFilterable();
	}

	@Override
	public int applyFilter(FilterTaskParams filterTaskParams) {
		// The model's result is returned unchanged after the viewer has been refreshed to show the
		// filtered rows.
		int result = internalDataModel.applyFilter(filterTaskParams);
		internalRefreshViewer();
		return result;
	}

	@Override
	public void clearFilter() {
		internalDataModel.clearFilter();
		internalRefreshViewer();
	}

	@Override
	public Filterable getFilterHandler() {
		// Unlike the other filter calls, the filter handler comes from the viewer, not from the
		// data model.
		return viewer.getFilterHandler();
	}

	@Override
	public Object search(SearchTaskParams searchTaskParams) {
		// The viewer's current selection is handed to the model first, so the search can start
		// from the selected rows; the subclass then shows the result, which is also returned to
		// the caller.
		internalDataModel.setSelectedObjects(getCurrentSelectedObjects());
		Object result = internalDataModel.search(searchTaskParams);
		handleSearchResult(searchTaskParams, result);
		return result;
	}

	// --- viewer

	@Override
	public ControlWrapperInterface<Composite, Item> getControlWrapper() {
		// From here on each method only forwards to the viewer, so none of them may be called
		// before initialize.
		return viewer.getControlWrapper();
	}

	@Override
	public T getTypedDataObject(Object element) {
		return viewer.getTypedDataObject(element);
	}

	@Override
	public Control getMainControl() {
		return viewer.getMainControl();
	}

	@Override
	public void setHeaderAndLinesVisible(boolean headerVisible, boolean linesVisible) {
		viewer.setHeaderAndLinesVisible(headerVisible, linesVisible);
	}

	@Override
	public void setLayoutData(Object layoutData) {
		viewer.setLayoutData(layoutData);
	}

	@Override
	public void setEnabled(boolean enabled) {
		viewer.setEnabled(enabled);
	}

	@Override
	public boolean isDisposed() {
		return viewer.isDisposed();
	}

	@Override
	public void refreshAfterSelectionChange() {
		viewer.refreshAfterSelectionChange();
	}

	@Override
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		viewer.addSelectionChangedListener(listener);
	}

	@Override
	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		viewer.removeSelectionChangedListener(listener);
	}

	@Override
	public void addDoubleClickListener(IDoubleClickListener listener) {
		viewer.addDoubleClickListener(listener);
	}

	@Override
	public void setSummaryDetailsProvider(SummaryDetailsProvider<T> summaryDetailsProvider) {
		viewer.setSummaryDetailsProvider(summaryDetailsProvider);
	}

	@Override
	public SummaryDetailsProvider<T> getSummaryDetailsProvider() {
		return viewer.getSummaryDetailsProvider();
	}

	@Override
	public void setSupportsInControlTyping(boolean enabled) {
		viewer.setSupportsInControlTyping(enabled);
	}

	@Override
	public void setTableItemManager(TableItemManager tableItemManager) {
		viewer.setTableItemManager(tableItemManager);
	}

	@Override
	public void addCellListener(int columnIndex, CellListener<T> cellListener) {
		viewer.addCellListener(columnIndex, cellListener);
	}

	@Override
	public void addCellPaintListener(CellPaintListener<T> cellPaintListener) {
		viewer.addCellPaintListener(cellPaintListener);
	}

	@Override
	public boolean isAbleToWriteAsSpreadsheet() {
		return viewer.isAbleToWriteAsSpreadsheet();
	}

	@Override
	public void writeDataAsSpreadsheet(XMLStreamWriter writer) throws XMLStreamException {
		viewer.writeDataAsSpreadsheet(writer);
	}

	@Override
	public void applyTheme(AbstractTheme theme) {
		viewer.applyTheme(theme);
	}

	@Override
	public AbstractTheme getCurrentTheme() {
		return viewer.getCurrentTheme();
	}

	// --- selection

	@Override
	public int getSelectionCount() {
		// Selection queries and changes are answered by the viewer alone; the data model is not
		// consulted.
		return viewer.getSelectionCount();
	}

	@Override
	public int[] getSelectionIndices() {
		return viewer.getSelectionIndices();
	}

	@Override
	public T getSelectedObject() {
		return viewer.getSelectedObject();
	}

	@Override
	public List<T> getSelectedObjects() {
		return viewer.getSelectedObjects();
	}

	@Override
	public void setSelectedObject(T object) {
		viewer.setSelectedObject(object);
	}

	@Override
	public void setSelectedObject(T object, boolean fireSelectionChangeEvent) {
		viewer.setSelectedObject(object, fireSelectionChangeEvent);
	}

	@Override
	public void setSelectedObjects(Collection<T> objects) {
		viewer.setSelectedObjects(objects);
	}

	@Override
	public void setSelectedObjects(Collection<T> objects, boolean fireSelectionChangeEvent) {
		viewer.setSelectedObjects(objects, fireSelectionChangeEvent);
	}

	@Override
	public void setEmptySelection() {
		viewer.setEmptySelection();
	}

	@Override
	public void setFullSelection() {
		viewer.setFullSelection();
	}

	// --- copy

	@Override
	public boolean isCopyOptionEnabled() {
		// Copy support, including the clipboard transfers, is provided entirely by the viewer.
		return viewer.isCopyOptionEnabled();
	}

	@Override
	public void provideCopyDataSet(ClipboardFeeder dataCollector) {
		viewer.provideCopyDataSet(dataCollector);
	}

	@Override
	public Transfer[] getSupportedCopyTransfers() {
		return viewer.getSupportedCopyTransfers();
	}

	@Override
	public PermissionChecker getPermissionChecker() {
		// Permission checkers and session references are also taken from the viewer.
		return viewer.getPermissionChecker();
	}

	@Override
	public SystemPermissionChecker getSystemPermissionChecker() {
		return viewer.getSystemPermissionChecker();
	}

	@Override
	public SessionReference[] getSessionReferences() {
		return viewer.getSessionReferences();
	}
}
