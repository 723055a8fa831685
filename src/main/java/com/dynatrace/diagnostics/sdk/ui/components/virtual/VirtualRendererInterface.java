/*
 * The contract for a virtual table renderer: its SWT control and table, selection access,
 * row-count refreshes, listener registration, focus and visibility queries, clipboard and
 * spreadsheet export, and per-cell paint hooks. Generic type T is the row element type, used in
 * every selection and paint method.
 */
package com.dynatrace.diagnostics.sdk.ui.components.virtual;

import com.dynatrace.diagnostics.sdk.ui.components.SortNotificationListener;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.components.tree.CellPaintListener;

import java.util.Collection;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;

public interface VirtualRendererInterface<T> {

    /* **************************************************
     *            View methods
     * **************************************************/

    void setLabelProvider(IBaseLabelProvider labelProvider);

    Control getControl();

    Table getTable();

    /* **************************************************
     *            Selection methods
     * **************************************************/

    ISelectionProvider getSelectionProvider();

    /**
     * Returns the selected rows as typed elements; getSelectedFirstItem gives only the first of
     * them.
     */
    List<T> getSelectedItems();

    T getSelectedFirstItem();

    int getSelectionCount();

    void setSelectedItem(T item);

    /**
     * Three setters cover one item, a collection and an array; setEmptySelection clears the
     * selection.
     */
    void setSelectedItems(Collection<T> items);

    void setSelectedItems(T[] items);

    void setEmptySelection();

    /* **************************************************
     *            Refresh methods
     * **************************************************/

    void setItemCount(int itemCount);

    /**
     * The flag lets a caller ask for the visible rows to be refreshed even when the count may be
     * unchanged.
     */
    void setItemCount(int itemCount, boolean forceUpdateVisible);

    /**
     * Replaces the column and formatting configuration that the renderer draws from.
     */
    void updateTableConfiguration(TableConfiguration<T> tableConfiguration);

    /* **************************************************
      *            Listener used
      * **************************************************/

    void removeSelectionChangedListener(ISelectionChangedListener listener);

    void addSelectionChangedListener(ISelectionChangedListener listener);

    void addDoubleClickListener(IDoubleClickListener listener);

    void removeDoubleClickListener(IDoubleClickListener listener);

    void addSortNotificationListener(SortNotificationListener listener);

    void removeSortNotificationListener(SortNotificationListener listener);

    /**
     * The listener is attached to the column headers rather than to the rows.
     */
    void addSelectionListenerToColumns(SelectionListener listener);

    void addDefaultContextActions(IMenuManager menuManager);

    /* **************************************************
     *            Class specific methods
     * **************************************************/

    void setFocus();

    boolean hasFocus();

    boolean isDisposed();

    /**
     * Returns the data in text form for copying.
     */
    String getCopyData();

    /**
     * Writes the data as spreadsheet XML into the given stream writer and passes on any
     * XMLStreamException. isAbleToWriteAsSpreadsheet lets callers ask first whether this export is
     * supported.
     */
    void writeDataAsSpreadsheet(XMLStreamWriter streamWriter) throws XMLStreamException;

    boolean isAbleToWriteAsSpreadsheet();

    boolean isVisible();

    /* **************************************************
     *            Painting methods
     * **************************************************/

    void addCellPaintListener(CellPaintListener<T> listener);

    void removeCellPaintListener(CellPaintListener<T> listener);

}
