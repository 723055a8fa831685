/*
 * Gathers the contract of a table or tree component in one type. It extends the selection, copy,
 * theming, sort, filter and search interfaces, and adds access to the wrapped control, listener
 * registration, refresh and spreadsheet export. Callers can drive any implementation through this
 * type alone.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.dashboard.copypaste.CopySupportingInterface;
import com.dynatrace.diagnostics.sdk.filter.Filterable;
import com.dynatrace.diagnostics.sdk.search.Searchable;
import com.dynatrace.diagnostics.sdk.sort.Sortable;
import com.dynatrace.diagnostics.sdk.ui.components.details.SummaryDetailsProvider;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableItemManager;
import com.dynatrace.diagnostics.sdk.ui.components.tree.CellPaintListener;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;

/**
 * The common API of every table and tree component: selection, sorting, filtering, searching, copying and theming.
 */
public interface TableComponentInterface<T> extends ComponentSelectionProvider<T>, CopySupportingInterface, Themeable, Sortable,
		Filterable, Searchable {

	ControlWrapperInterface<Composite, Item> getControlWrapper();

	/**
	 * @return the row object behind a viewer element (e.g. behind a tree node)
	 */
	T getTypedDataObject(Object element);

	/**
	 * @return the composite that holds the viewer and its search bar
	 */
	Control getMainControl();

	/**
	 * Returned separately from the Filterable that this interface itself extends, so the two need
	 * not be the same object.
	 */
	Filterable getFilterHandler();

	void setHeaderAndLinesVisible(boolean headerVisible, boolean linesVisible);

	void setLayoutData(Object layoutData);

	void setEnabled(boolean enabled);

	boolean isDisposed();

	void refresh();

	void refreshAfterSelectionChange();

	void addSelectionChangedListener(ISelectionChangedListener listener);

	void removeSelectionChangedListener(ISelectionChangedListener listener);

	void addDoubleClickListener(IDoubleClickListener listener);

	void setSummaryDetailsProvider(SummaryDetailsProvider<T> summaryDetailsProvider);

	SummaryDetailsProvider<T> getSummaryDetailsProvider();

	void setSupportsInControlTyping(boolean enabled);

	void setTableItemManager(TableItemManager tableItemManager);

	/**
	 * Listeners are registered per column index, and each one hears mouse actions only on the
	 * cells of that column.
	 */
	void addCellListener(int columnIndex, CellListener<T> cellListener);

	void addCellPaintListener(CellPaintListener<T> cellPaintListener);

	/**
	 * Ask this before calling writeDataAsSpreadsheet. That method writes through the given StAX
	 * XMLStreamWriter and lets any XMLStreamException propagate.
	 */
	boolean isAbleToWriteAsSpreadsheet();

	void writeDataAsSpreadsheet(XMLStreamWriter writer) throws XMLStreamException;
}
