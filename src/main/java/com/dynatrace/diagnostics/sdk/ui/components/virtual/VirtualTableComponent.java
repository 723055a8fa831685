package com.dynatrace.diagnostics.sdk.ui.components.virtual;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.core.Customizeable;
import com.dynatrace.diagnostics.sdk.dashboard.copypaste.XMLSpreadSheetHelper;
import com.dynatrace.diagnostics.sdk.resources.ClientConstants;
import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.ui.components.ConfigurableTableInterface;
import com.dynatrace.diagnostics.sdk.ui.components.SortManagerInterface;
import com.dynatrace.diagnostics.sdk.ui.components.SortNotificationListener;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableColumnComponent;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableItemManager;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableItemTextMatcher;
import com.dynatrace.diagnostics.sdk.ui.components.tree.CellPaintListener;
import com.dynatrace.diagnostics.sdk.ui.utils.BytesFormatter;
import com.dynatrace.diagnostics.sdk.ui.utils.Formatter;
import com.dynatrace.diagnostics.sdk.ui.utils.MetaDataKeys;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Displays a set of data in a table. Uses TableViewer, therefore is
 * virtualized.
 * 
 * @param <T>
 *            type of item elements used in this tavle
 * 
 */
public class VirtualTableComponent<T> implements VirtualRendererInterface<T>, Customizeable, ConfigurableTableInterface<T> {

	private static final boolean IS_WS_WIN32;
	static {
		// The window-system check runs only while the Eclipse platform is running. Outside it,
		// IS_WS_WIN32 is false and the native selection is kept.
		IS_WS_WIN32 = Platform.isRunning()
				&& Platform.getWS().equals("win32");
	}
	private static final boolean USE_NATIVE_SELECTION_UI = Boolean.parseBoolean(System
			.getProperty("com.dynatrace.diagnostics.client.nativeselection",
					"false"));

	private static class EraseItemListener implements Listener {

		Listener extension;
		
		@Override
		public void handleEvent(Event event) {
			// The extension runs first, so it still sees the SELECTED detail bit before it is
			// cleared below.
			if (extension != null) {
				extension.handleEvent(event);				
			}

			// On win32 the native selection highlight is suppressed by default. The cell is filled
			// with the GC's current background, and the SELECTED, HOT and FOCUSED bits are cleared
			// so no native highlight is drawn. The system property
			// com.dynatrace.diagnostics.client.nativeselection=true keeps the native look.
			if ((USE_NATIVE_SELECTION_UI == false) && IS_WS_WIN32) {
				if ((event.detail & SWT.SELECTED) != 0) {
					GC gc = event.gc;
					Rectangle rect = event.getBounds();
					gc.fillRectangle(rect.x, rect.y, rect.width, rect.height);
					event.detail &= ~SWT.SELECTED;
					event.detail &= ~SWT.HOT;
					event.detail &= ~SWT.FOCUSED;
				}
			}
		}

		public void setExtension(Listener extension) {
			this.extension = extension;			
		}
		
	}

	protected final Logger logger = Logger.getLogger(getClass().getName());

	/** Table viewer. */
	protected TableViewer tableViewer;

	TableConfiguration<T> tableConfiguration;

	/** Table. */
	protected Table table;

	/** Columns of the table. */
	protected ArrayList<TableColumn> columns;

	/** Sort listener. */
	protected SortListener sortListener;

	/** Sort manager. */
	protected SortManagerInterface sortManager;

	/** Item manager. */
	protected TableItemManager tableItemManager;

	/** Preserve table selection. */
	private boolean preserveSelection = false;

	/** Selection change listeners currently attached to the view. */
	private final ArrayList<ISelectionChangedListener> selectionListeners = new ArrayList<ISelectionChangedListener>();

	/** List of registered {@link SortNotificationListener}. */
	private final ArrayList<SortNotificationListener> sortNotificationListeners = new ArrayList<SortNotificationListener>();

	/** Customize listener. */
	private Customizeable customizeListener;

	private EraseItemListener eraseItemListener = new EraseItemListener();

	/** Format none. */
	public static final Formatter FORMAT_NONE = new Formatter();

	/** Format integer. */
	public static final Formatter FORMAT_INTEGER = new Formatter(
			ClientConstants.FORMAT_INTERNAL_INTEGER, true, "-");

	/** Format decimal. */
	public static final Formatter FORMAT_DECIMAL = new Formatter(
			ClientConstants.FORMAT_INTERNAL_DECIMAL, true, "-");

	/** Format date. */
	public static final Formatter FORMAT_DATE = new Formatter(
			ClientConstants.FORMAT_INTERNAL_DATE, false, "-");

	/** Format date with milliseconds. */
	public static final Formatter FORMAT_DATE_MS = new Formatter(
			ClientConstants.FORMAT_INTERNAL_DATE_MS, false, "-");

	/** Format decimal scientific. */
	public static final Formatter FORMAT_DECIMAL_SCIENTIFIC = new Formatter(
			ClientConstants.FORMAT_INTERNAL_DECIMAL_SCIENTIFIC, true, "-");

	/** Format bytes. */
	public static final BytesFormatter FORMAT_BYTES = new BytesFormatter("-");

	/** Format duration. */
	public static final Formatter FORMAT_DURATION = new Formatter(
			ClientConstants.FORMAT_DURATION, false, "-");

	/** Invalid column constant. */
	public static final String INVALID_COLUMN = "-";

	/**
	 * Protected constructor for custom extension.
	 */
	protected VirtualTableComponent() {
	}

	/**
	 * Instantiates a new virtual table component.
	 * 
	 * @param parent
	 *            the parent
	 * @param style
	 *            the style
	 * @param contentProvider
	 *            the content provider
	 * @param labelProvider
	 *            the label provider
	 */
	@SuppressWarnings("unchecked")
	public VirtualTableComponent(Composite parent, int style,
			IContentProvider contentProvider, IBaseLabelProvider labelProvider) {

		columns = new ArrayList<TableColumn>();

		// When preserveSelection is false, updates run without the viewer's save and restore of
		// the selection. setItemCount then restores the selection itself if asked to.
		tableViewer = new TableViewer(parent, checkStyle(style)) {
			@Override
			protected void preservingSelection(Runnable updateCode) {
				if (preserveSelection) {
					super.preservingSelection(updateCode);
				} else {
					updateCode.run();
				}
			}

		};

		// Hash lookup lets the viewer find the row of an element without a linear scan. The
		// elements then need consistent equals and hashCode.
		tableViewer.setUseHashlookup(true);

		table = tableViewer.getTable();
		// Stores this component on the SWT table under the class name so code holding only the
		// Table can get back to it.
		table.setData(getClass().getName(), this);

		if (contentProvider != null) {
			tableViewer.setContentProvider(contentProvider);
		}

		if (labelProvider != null) {
			tableViewer.setLabelProvider(labelProvider);
		}

		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		
		tableViewer.getControl().addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				ClientUtils.setStatusLineMessageRowCount(table.getItemCount(), table.getSelectionCount());
			}

			public void focusLost(FocusEvent e) {
				ClientUtils.setStatusLineMessage(null);
			}
		});		
		
		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				if (table.isFocusControl()) { // only update the status line while the table has focus
					ClientUtils.setStatusLineMessageRowCount(table.getItemCount(), table.getSelectionCount());
				}
			}
		});
		
		UiUtils.enableSelectAllHotkey(tableViewer);
		tableViewer.getControl().addListener(SWT.EraseItem, eraseItemListener);
	}

	/**
	 * Instantiates a new virtual table component.
	 * 
	 * @param parent
	 *            the parent
	 * @param style
	 *            the style
	 */
	public VirtualTableComponent(Composite parent, int style) {
		this(parent, style, null, null);
	}

	/**
	 * Sets the content provider. It assigns to a tableViewer instance and used
	 * to mark how initial data should be treated and converted to the elements
	 * to be shown in the table viewer.
	 * 
	 * @param contentProvider
	 **            the content provider
	 */
	public void setContentProvider(IContentProvider contentProvider) {
		tableViewer.setContentProvider(contentProvider);
	}

	/**
	 * Sets the label provider. It assigns to a tableViewer instance and is used
	 * to create labels for items, columns, and cells in this viewer.
	 * 
	 * @param labelProvider
	 *            the label provider
	 */
	@Override
	public void setLabelProvider(IBaseLabelProvider labelProvider) {
		tableViewer.setLabelProvider(labelProvider);
	}

	/**
	 * Sets the virtual table controller.
	 * 
	 * @param virtualTableController
	 *            the new virtual table controller
	 */
	public void setVirtualTableController(
			VirtualTableController<T> virtualTableController) {
		tableViewer.setContentProvider(virtualTableController
				.getContentProvider());
		tableViewer.setLabelProvider(virtualTableController);

		if (virtualTableController.isSortable()) {
			enableSorting(virtualTableController);
		}
	}

	/**
	 * Sets the item manager.
	 * 
	 * @param itemManager
	 *            the new item manager
	 */
	public void setItemManager(TableItemManager itemManager) {
		setItemManager(itemManager, null);
	}

	/**
	 * Sets the item manager.
	 * 
	 * @param itemManager
	 *            the item manager
	 * @param menuManager
	 *            the menu manager
	 */
	public void setItemManager(final TableItemManager itemManager,
			MenuManager menuManager) {
		if (itemManager == null) {
			return;
		}

		tableItemManager = itemManager;
		itemManager.attach(tableViewer);
		if (menuManager != null) {
			menuManager = createContextMenu(menuManager);
		} else {
			menuManager = createContextMenu();
		}

		menuManager.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(final IMenuManager manager) {

				tableItemManager.notifyMenuAboutToShow();
				tableItemManager.buildMenu(manager);
			}
		});
	}

	/**
	 * Check style. Set SWT.VIRTUAL on the table as a default style.
	 * 
	 * @param style
	 *            the style
	 * @return the updated style
	 */
	protected int checkStyle(int style) {
		int newStyle = style;
		// The table must always be virtual, so rows are created lazily from the item count.
		// SWT.VIRTUAL is added to any style the caller passes.
		if ((newStyle & SWT.VIRTUAL) == 0) {
			newStyle |= SWT.VIRTUAL;
		}
		return newStyle;
	}

	/**
	 * Returns column index.
	 * 
	 * @param column
	 *            the column
	 * @return the column index
	 */
	public int getColumnIndex(TableColumn column) {
		return columns.indexOf(column);
	}

	/**
	 * Returns column.
	 * 
	 * @param index
	 *            the index of the table with column
	 * @return the column
	 */
	public TableColumn getColumn(int index) {
		return columns.get(index);
	}

	/**
	 * Creates the context menu for this viable table component.
	 * 
	 * @param contextMenuActions
	 *            the context menu actions
	 * @return the menu manager
	 */
	public MenuManager createContextMenu(IAction[] contextMenuActions) {
		MenuManager contextMenuManager = new MenuManager();
		contextMenuManager.setRemoveAllWhenShown(false);
		contextMenuManager.add(new Separator("additions"));

		if (contextMenuActions != null) {
			for (IAction action : contextMenuActions) {
				contextMenuManager.add(action);
			}
		}

		tableViewer.getControl().setMenu(
				contextMenuManager.createContextMenu(tableViewer.getControl()));

		return contextMenuManager;
	}

	/**
	 * Creates the context menu.
	 * 
	 * @return the menu manager
	 */
	public MenuManager createContextMenu() {
		return createContextMenu(new MenuManager());
	}

	/**
	 * Creates the context menu.
	 * 
	 * @param menuManager
	 *            the menu manager
	 * @return the menu manager
	 */
	private MenuManager createContextMenu(MenuManager menuManager) {
		menuManager.setRemoveAllWhenShown(true);
		menuManager.add(new Separator("additions"));
		tableViewer.getControl().setMenu(
				menuManager.createContextMenu(tableViewer.getControl()));

		return menuManager;
	}

	@Override
	public void setItemCount(int count) {
		setItemCount(count, true);
	}

	@Override
	public void setItemCount(int count, boolean silentSelection) {
		if (isDisposed()) {
			return;
		}

		// With silentSelection set, the selection listeners registered through this class do not
		// receive the changes caused by the reset. The internal status-line listener stays
		// attached.
		if (silentSelection) {
			disableSelectionListeners();
		}

		Collection<T> selectedObjects = null;

		// The selected elements are captured before the reset and selected again afterwards. This
		// works because lookup is by element, with setUseHashlookup enabled, not by row index.
		if (preserveSelection) {
			selectedObjects = getSelectedItems();
		}

		// A fresh input object makes the viewer reset and query the virtual content again.
		// setItemCount then sets how many rows it may request.
		tableViewer.setInput(new Object());
		tableViewer.setItemCount(count);

		if (preserveSelection) {
			if (selectedObjects != null) {
				setSelectedItems(selectedObjects);
			}
		}

		if (silentSelection) {
			enableSelectionListeners();
		}
		if (getTable().isFocusControl()) { // show count in statusline
			ClientUtils.setStatusLineMessageRowCount(count, getSelectionCount());
		}
		
		// Applies the configured sort column only after createTable and while no sort column is
		// shown yet. It throws when the sort index lies outside the columns list.
		if (tableConfiguration != null && table.getSortColumn() == null) {
			table.setSortColumn(columns.get(tableConfiguration.getColumnIndexToSort()));
		}
	}

	@Override
	public void setFocus() {
		if (isDisposed()) {
			return;
		}

		tableViewer.getControl().setFocus();
	}

	/**
	 * Disable redraw.
	 */
	public void disableRedraw() {
		table.setRedraw(false);
		table.getParent().setRedraw(false);
	}

	/**
	 * Enable redraw.
	 */
	public void enableRedraw() {
		table.setRedraw(true);
		table.getParent().setRedraw(true);
	}

	/**
	 * Refresh table.
	 * 
	 * @param updateLabels
	 *            the update labels
	 */
	public void refresh(boolean updateLabels) {
		if (isDisposed()) {
			return;
		}

		tableViewer.refresh(updateLabels);
	}

	/**
	 * Refresh table.
	 */
	public void refresh() {
		if (isDisposed()) {
			return;
		}

		tableViewer.refresh();
	}

	/**
	 * Reveal the given element in the table viewer.
	 * 
	 * @param elemet
	 *            the element to reveal
	 */
	public void reveal(Object elemet) {
		if (isDisposed()) {
			return;
		}

		tableViewer.reveal(elemet);
	}

	/**
	 * Reveal given elements in the table viewer.
	 * 
	 * @param elemet
	 *            the elements to reveal
	 */
	public void reveal(List<Object> elemet) {
		if (isDisposed()) {
			return;
		}

		for (Object object : elemet) {
			tableViewer.reveal(object);
		}
	}

	@Override
	public boolean isDisposed() {
		if ((table == null) || (table.isDisposed())) {
			return true;
		}

		return false;
	}

	/**
	 * Checks if is visible.
	 * 
	 * @return true, if is visible
	 */
	@Override
	public boolean isVisible() {
		return table.isVisible();
	}

	/**
	 * Checks for focus.
	 * 
	 * @return true, if successful
	 */
	@Override
	public boolean hasFocus() {
		return table.isFocusControl();
	}

	/**
	 * Sets the enabled.
	 * 
	 * @param isEnabled
	 *            the new enabled
	 */
	public void setEnabled(boolean isEnabled) {
		table.setEnabled(isEnabled);
	}

	/**
	 * Returns the control.
	 * 
	 * @return the control
	 */
	@Override
	public Table getTable() {
		return table;
	}

	/**
	 * Returns the table viewer.
	 * 
	 * @return the table viewer
	 */
	public TableViewer getTableViewer() {
		return tableViewer;
	}

	public void replace(Object o, int index) {
		tableViewer.replace(o, index);
	}

	/**
	 * Selects the given item in the table. Scrolls if necessary to show
	 * selection.
	 * 
	 * @param item
	 *            the item to select
	 */
	public void setSelection(T item) {
		setSelection(item, true);
	}

	/**
	 * Selects the given item in the table. Scrolls to show selection only if
	 * reveal is set.
	 * 
	 * @param item
	 *            the item to select
	 * @param reveal
	 *            specifies if scroll to the selection should be performed
	 */
	public void setSelection(T item, boolean reveal) {
		if (isDisposed()) {
			return;
		}
		setSelectionToViewer(new Object[] { item }, reveal);
	}

	/**
	 * Sets selection to nothing.
	 */
	@Override
	public void setEmptySelection() {
		if (isDisposed()) {
			return;
		}
		setSelectionToViewer(new Object[0], true);
	}

	/**
	 * Selects the items of the given collection in the table.
	 * 
	 * @param selectedItems
	 *            selected items
	 */
	public void setSelection(Collection<T> selectedItems) {
		if (isDisposed()) {
			return;
		}
		setSelectionToViewer(selectedItems.toArray(), true);
	}

	/**
	 * Selects the items of the given array in the table.
	 * 
	 * @param selectedItems
	 *            array of selected items
	 */
	public void setSelection(T[] selectedItems) {
		if (isDisposed()) {
			return;
		}
		setSelectionToViewer(selectedItems, true);
	}

	/**
	 * Sets the selection to the private table viewer.
	 * 
	 * @param selection
	 *            new selection
	 * @param reveal
	 *            if true, the first selected item in viewer will be revealed
	 */
	private void setSelectionToViewer(Object[] selection, boolean reveal) {
		tableViewer.setSelection(new StructuredSelection(selection), reveal);
		// apply the resulting selection indices to the underlying table as well
		table.setSelection(table.getSelectionIndices());
	}

	/**
	 * Selects all items in the table and notifies selection change listeners.
	 */
	public void selectAllItems() {
		selectAllItems(true);
	}

	/**
	 * Selects all items in the table and notifies selection change listeners.
	 * The notifyListeners flag is currently not evaluated.
	 */
	public void selectAllItems(boolean notifyListeners) {
		table.selectAll();
		// Selecting on the SWT table does not notify the viewer. Setting the viewer's selection to
		// itself makes the change visible to selection-changed listeners.
		tableViewer.setSelection(tableViewer.getSelection());
	}

	/**
	 * Deselects all items in the table and notifies selection change listeners.
	 */
	public void deselectAllItems() {
		deselectAllItems(true);
	}

	/**
	 * Deselects all items in the table and notifies selection change
	 * listeners. The notifyListeners flag is currently not evaluated.
	 */
	public void deselectAllItems(boolean notifyListeners) {
		table.deselectAll();
		tableViewer.setSelection(tableViewer.getSelection());
	}

	/**
	 * Returns the current selection.
	 * 
	 * @return the selection
	 */
	public ISelection getSelection() {
		return tableViewer.getSelection();
	}

	/**
	 * Get selected (first) table element.
	 * 
	 * @return first selected table element
	 */
	@Override
	@SuppressWarnings("unchecked")
	public T getSelectedFirstItem() {
		return (T) ((StructuredSelection) getSelection()).getFirstElement();
	}

	/**
	 * Returns a list of selected items. Returns an empty list if nothing is
	 * selected.
	 * 
	 * @return all selected items on empty list if nothing is selected
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<T> getSelectedItems() {
		return new ArrayList<T>(((StructuredSelection) getSelection()).toList());

	}

	/**
	 * Gets a number of selected items in the table.
	 * 
	 * @return the selection count
	 */
	@Override
	public int getSelectionCount() {
		return table.getSelectionCount();
	}

	@Override
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		// Listeners are also kept in this list so disableSelectionListeners and
		// enableSelectionListeners can detach and reattach them as a group.
		selectionListeners.add(listener);
		tableViewer.addSelectionChangedListener(listener);
	}

	@Override
	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		selectionListeners.remove(listener);
		tableViewer.removeSelectionChangedListener(listener);
	}

	/**
	 * Enable selection listeners.
	 */
	public void enableSelectionListeners() {
		for (ISelectionChangedListener selectionChangedListener : selectionListeners) {
			tableViewer.addSelectionChangedListener(selectionChangedListener);
		}
	}

	/**
	 * Disable selection listeners.
	 */
	public void disableSelectionListeners() {
		for (ISelectionChangedListener selectionChangedListener : selectionListeners) {
			tableViewer.removeSelectionChangedListener(selectionChangedListener);
		}
	}

	@Override
	public void addDoubleClickListener(IDoubleClickListener listener) {
		tableViewer.addDoubleClickListener(listener);
	}

	@Override
	public void removeDoubleClickListener(IDoubleClickListener listener) {
		tableViewer.removeDoubleClickListener(listener);
	}

	@Override
	public void addSelectionListenerToColumns(SelectionListener listener) {
		for (TableColumn col : columns) {
			col.addSelectionListener(listener);
		}
	}

	/**
	 * Creates the table and columns.
	 * 
	 * @param tableConfiguration
	 *            the table configuration
	 */
	public void createTable(TableConfiguration<T> tableConfiguration) {
		// The configuration can be set only once here. Later changes go through
		// syncWithTableConfiguration.
		if (this.tableConfiguration != null) {
			throw new IllegalStateException(
					"Attempted to replace TableConfiguration.");
		}
		createTableInternal(tableConfiguration);
	}

	TableConfiguration<T> getTableConfiguration() {
		return this.tableConfiguration;
	}

	/**
	 * Create the table columns using column definitions from the
	 * TableConfiguration.
	 * 
	 * @param tableConfiguration
	 *            TableConfiguration defining columns for this table.
	 */
	private void createTableInternal(final TableConfiguration<T> tableConfiguration) {
		this.tableConfiguration = tableConfiguration;

		for (TableColumnComponent column : tableConfiguration.getColumns()) {
			int align = UiUtils.convertColumnAlign(column.getAlign());

			final TableColumn col = new TableColumn(table, align);
			String image = column.getHeaderImage();
			if (image != null) {
				col.setImage(ImageManager.instance().getImage(image));
			} else {
				Image swtImage = column
						.getHeaderSwtImage();
				if (swtImage != null) {
					col.setImage(swtImage);
				}
			}

			col.setText(column.getHeaderText());
			String tooltipText = column.getTooltipText();
			if (tooltipText != null) {
				col.setToolTipText(tooltipText);
			}

			col.addControlListener(new ControlListener() {
				@Override
				public void controlMoved(ControlEvent e) {
					// Move events also fire while columns are still being created. The order is
					// stored only once every configured column exists, so getColumnOrder is never
					// saved with missing entries.
					if (tableConfiguration.getColumnCount() == table.getColumnCount()) {
						tableConfiguration.setTableColumnOder(table.getColumnOrder());
						notifyColumnMoved(col, tableConfiguration);
					}
				}

				@Override
				public void controlResized(ControlEvent e) {
					TableColumn currentColumn = (TableColumn) e.widget;
					// The width is stored under the column's creation index in the columns list,
					// not its visible position.
					int index = columns.indexOf(currentColumn);
					tableConfiguration.setTableColumnWidth(index, currentColumn.getWidth());
					notifyColumnResized(col, tableConfiguration);
				}
			});

			columns.add(col);
		}

		updateTableConfiguration(tableConfiguration);
	}

	/**
	 * Hook for subclasses, called after a column was moved.
	 * 
	 * @param column
	 *            TableColumn for the move event
	 * @param tableConfiguration
	 *            TableConfiguration defining this table already updated with
	 *            new TableColumn order.
	 */
	void notifyColumnMoved(TableColumn column,
			TableConfiguration<T> tableConfiguration) {
	}

	/**
	 * Hook for subclasses, called after a column was resized.
	 * 
	 * @param column
	 *            TableColumn for the resize event
	 * @param tableConfiguration
	 *            TableConfiguration defining this table already updated with
	 *            new TableColumn width.
	 */
	void notifyColumnResized(TableColumn column,
			TableConfiguration<T> tableConfiguration) {
	}

	/**
	 * Sync the table with a new TableConfiguration object. If the names of the
	 * TableColumns don't match or the column counts are different, all existing
	 * columns will be removed and recreated with the new config. Otherwise,
	 * nothing is changed.
	 * 
	 * @param tableConfiguration
	 *            TableConfiguration with new column definitions.
	 */
	public void syncWithTableConfiguration(TableConfiguration<T> tableConfiguration) {
		// Columns are rebuilt when the count differs or any header text differs at the same index.
		// When the count is equal and every header matches, nothing is changed.
		boolean doSync = columns.size() != tableConfiguration.getColumnCount();

		if (!doSync) {
			for (int i = 0; i < columns.size(); i++) {
				if (!columns.get(i)
						.getText()
						.equals(tableConfiguration.getColumnAt(i).getHeaderText())) {
					doSync = true;
					break;
				}
			}
		}

		if (doSync) {
			for (TableColumn c : columns) {
				c.dispose();
			}
			columns.clear();
			// An empty configuration leaves the table with no columns and does not call
			// createTableInternal, so the stored tableConfiguration stays the previous one.
			if (tableConfiguration.getColumnCount() > 0) {
				this.createTableInternal(tableConfiguration);
				// New columns have no sort listener yet, so sorting is re-enabled with the sort
				// manager that was already set.
				if (this.sortManager != null) {
					enableSorting(this.sortManager);
				}
			}
		}
	}

	/**
	 * Update the table configuration column attributes like moveable,
	 * resizeable from the given TableConfiguration.
	 * 
	 * When calling, ensure that the column names are identical in order and
	 * length, or preferably call with TableConfiguration and add a check on the
	 * names and sizes of the new and old column definition lists.
	 * 
	 * @param tableConfiguration
	 *            TableConfiguration with updated column definition attributes.
	 */
	@Override
	public void updateTableConfiguration(TableConfiguration<T> tableConfiguration) {
		try {
			// Any exception, such as a column order or index that does not match the current
			// columns, is caught below and logged. In that case the remaining columns are left as
			// they were.
			table.setColumnOrder(tableConfiguration.getColumnOrder());

			for (int i = 0; i < columns.size(); i++) {
				TableColumn col = columns.get(i);
				TableColumnComponent column = tableConfiguration.getColumnAt(i);

				String headerText = column.getHeaderText();
				if (headerText != null && !headerText.equals(col.getText())) {
					col.setText(headerText);
				}

				col.setMoveable(column.isMoveable());
				col.setResizable(column.isResizeable());

				// Hidden columns get their configured width back only when the configuration
				// un-hides them. A visible column's width is set only when it differs, which
				// avoids firing resize events that write the width back into the configuration.
				if (isColumnHidden(col)) {
					if (!column.isHidden()) {
						showColumn(col, column.getWidth(), column.isMoveable(), column.isResizeable());
					}
				} else {
					if (column.isHidden()) {
						hideColumn(col);
					} else {
						int newWidth = column.getWidth();
						if (col.getWidth() != newWidth) {
							col.setWidth(newWidth);
						}
					}
				}
			}

			table.setData(MetaDataKeys.DTtableName.name(),
					tableConfiguration.getTableName());

			// Runs later on the UI thread, so the sort indicator is applied after the column
			// changes above have been processed. It reads the stored tableConfiguration field, not
			// the parameter, so the values come from the configuration this table was built with.
			table.getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {
					// the table might have been disposed before this runs
					if (table.isDisposed()) {
						return;
					}

					table.setSortColumn(columns.get(VirtualTableComponent.this.tableConfiguration.getColumnIndexToSort()));
					int direction = UiUtils.convertSortDirection(VirtualTableComponent.this.tableConfiguration.getColumnSortDirection());
					table.setSortDirection(direction);
				}
			});

		} catch (Exception e) {
			// might throw exceptions when the elements of configuration doesn't
			// match
			logger.log(Level.WARNING, "Failed to apply table configuration", e);
		}
	}

	/**
	 * Set the column width and other attributes to the given parameters.
	 * 
	 * @param col
	 *            TableColumn to update
	 * @param width
	 *            New column width
	 * @param isMoveable
	 *            New moveable state
	 * @param isResizeable
	 *            New resize state
	 */
	private void showColumn(TableColumn col, int width, boolean isMoveable,
			boolean isResizeable) {
		col.setWidth(width);
		col.setMoveable(isMoveable);
		col.setResizable(isResizeable);
	}

	/**
	 * Hide the column by setting its width to zero and disabling move and
	 * resize.
	 * 
	 * @param col
	 *            TableColumn to update
	 */
	private void hideColumn(TableColumn col) {
		col.setWidth(0);
		col.setMoveable(false);
		col.setResizable(false);
	}

	/**
	 * Check if the column is hidden. Return true if width is zero and the
	 * column is neither moveable nor resizable.
	 * 
	 * @param col
	 *            TableColumn to check
	 * @return true if the column is hidden
	 */
	private boolean isColumnHidden(TableColumn col) {
		// A column counts as hidden only when its width is 0 and it is neither moveable nor
		// resizable, the state hideColumn leaves it in. A column the user shrank to width 0 but
		// can still resize is not hidden.
		return !(col.getWidth() != 0 || col.getMoveable() || col.getResizable());
	}

	/**
	 * Enable the sorting function for all columns.
	 * 
	 * @param sortManager the sort manager to be used
	 */
	public void enableSorting(SortManagerInterface sortManager) {
		this.sortManager = sortManager;
		sortListener = new SortListener();
		for (TableColumn col : columns) {
			col.addListener(SWT.Selection, sortListener);
		}
	}

	/**
	 * Get the sort manager object.
	 * 
	 * @return sort manager
	 */
	public SortManagerInterface getSortManager() {
		return sortManager;
	}

	@Override
	public void addSortNotificationListener(SortNotificationListener sortNotificationListener) {
		this.sortNotificationListeners.add(sortNotificationListener);
	}

	@Override
	public void removeSortNotificationListener(SortNotificationListener sortNotificationListener) {
		this.sortNotificationListeners.remove(sortNotificationListener);
	}

	@Override
	public void addCellPaintListener(final CellPaintListener<T> cellPaintListener) {
		Listener listener = new Listener() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleEvent(Event e) {
				TableItem tableItem = (TableItem) e.item;
				T record = (T) tableItem.getData();
				if (record == null) {
					return;
				}
				// Cells with zero width or height, such as hidden columns, are skipped before
				// painting. Rows without data are skipped too, which happens when a virtual row
				// has not been filled yet.
				Rectangle bounds = tableItem.getBounds(e.index);
				if (bounds.width == 0 || bounds.height == 0) {
					return;
				}
				cellPaintListener.paintCell(e.gc, bounds, e.index, record);
			}
		};
		table.addListener(SWT.PaintItem, listener);
		// The SWT listener is stored on the CellPaintListener so removeCellPaintListener can
		// unregister that same instance later.
		cellPaintListener.setPaintListener(listener);
	}

	@Override
	public void removeCellPaintListener(CellPaintListener<T> cellPaintListener) {
		Listener paintListener = cellPaintListener.getPaintListener();
		if (paintListener != null) {
			table.removeListener(SWT.PaintItem, cellPaintListener.getPaintListener());
		}
	}

	/**
	 * Sets the customize listener.
	 * 
	 * @param customizeListener
	 *            the new customize listener
	 */
	public void setCustomizeListener(Customizeable customizeListener) {
		this.customizeListener = customizeListener;
	}

	/**
	 * Searches the table content for the given text and selects the first
	 * matching item.
	 * 
	 * @param text
	 *            the text to search for
	 * @param isForward
	 *            search direction
	 * @param startSearchAfterSelection
	 *            whether to start the search after the current selection
	 * @return true if a matching item was found and selected
	 */
	@SuppressWarnings("unchecked")
	public boolean find(String text, boolean isForward, boolean startSearchAfterSelection) {
		IContentProvider c = getTableViewer().getContentProvider();
		if (c != null && c instanceof IStructuredContentProvider) {
			IStructuredContentProvider contentProvider = (IStructuredContentProvider) c;
			// Passes null as the input. This works only for content providers that ignore the
			// input argument.
			Object[] elements = contentProvider.getElements(null);
			List<T> data = Arrays.asList((T[]) elements);
			T selectedItem = getSelectedFirstItem();
			TableItemTextMatcher<T> textMatcher = new TableItemTextMatcher<T>(tableConfiguration);
			// The search text is lowercased here, and the matcher is expected to compare against
			// the same case.
			T matchingItem = TextUtils.findMatchingItemForText(textMatcher, data, selectedItem,
					startSearchAfterSelection, text.toLowerCase(), isForward);
			if (matchingItem != null) {
				setSelectedItem(matchingItem);
				return true;
			}
		}
		return false;
	}

	/**
	 * Inner class, which automatically sorts viewer.
	 */
	class SortListener implements Listener {

		@Override
		public void handleEvent(Event e) {
			TableColumn sortColumn = table.getSortColumn();
			TableColumn currentColumn = (TableColumn) e.widget;
			int direction = table.getSortDirection();
			ISelection selection = tableViewer.getSelection();

			if (sortColumn == null) {
				if (columns.size() > 0) {
					sortColumn = columns.get(0);
				} else {
					return;
				}
			}

			// SWT.NONE means no sort has been shown yet. Treating it as DOWN makes the first click
			// on the current column sort UP.
			if (direction == SWT.NONE) {
				direction = SWT.DOWN;
			}

			// Clicking the current sort column flips the direction. Clicking another column keeps
			// the current direction, or DOWN when none was set.
			if (sortColumn == currentColumn) {
				if (direction == SWT.UP) {
					direction = SWT.DOWN;
				} else {
					direction = SWT.UP;
				}
			}

			// Sort by the column's index in the creation order of the columns list, not by its
			// visible position, which moves when columns are dragged.
			int originalColumnId = columns.indexOf(currentColumn);
			/*
			 * Inform first all SortNotificationListeners of a impending sort
			 * event. Then sort the ModelData and refresh the View Table
			 * correspondingly. Finally inform all SortNotificationListeners of
			 * a completed sort event so that they can attach themselves again
			 * to the regenerated View Table as needed.
			 */
			for (SortNotificationListener sortNotificationListener : sortNotificationListeners) {
				sortNotificationListener.preSortEvent();
			}
			sortModelData(originalColumnId, direction);
			table.setSortColumn(currentColumn);
			table.setSortDirection(direction);
			// Listeners are detached while refreshing and restoring the old selection, so the
			// re-sort does not show up as a user selection change.
			disableSelectionListeners();
			refresh(false);
			tableViewer.setSelection(selection);
			enableSelectionListeners();
			for (SortNotificationListener sortNotificationListener : sortNotificationListeners) {
				sortNotificationListener.postSortEvent();
			}
		}
	}

	/**
	 * Sort data based on column and direction.
	 * 
	 * @param columnIndex
	 *            the column index
	 * @param direction
	 *            the direction
	 */
	private void sortModelData(int columnIndex, int direction) {
		if (sortManager == null) {
			return;
		}

		// Maps the SWT direction to the value passed to the sort manager: UP gives 2, DOWN gives
		// 1, anything else gives 0.
		int sortDirection = 0;

		if (direction == SWT.UP) {
			sortDirection = 2;
		}
		if (direction == SWT.DOWN) {
			sortDirection = 1;
		}

		sortManager.sort(columnIndex, sortDirection);
	}

	@Override
	public void customize() {
		if (customizeListener != null) {
			customizeListener.customize();
		}
	}

	public IBaseLabelProvider getLabelProvider() {
		return tableViewer.getLabelProvider();
	}

	@Override
	public Control getControl() {
		return getTable();
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return tableViewer;
	}

	@Override
	public void setSelectedItem(T item) {
		setSelection(item);
	}

	@Override
	public void setSelectedItems(Collection<T> items) {
		setSelection(items);
	}

	@Override
	public void setSelectedItems(T[] items) {
		setSelection(items);
	}

	@Override
	public void addDefaultContextActions(IMenuManager menuManager) {
	}

	@Override
	public String getCopyData() {
		try {
			StringWriter writer = new StringWriter();
			XMLOutputFactory outputFactory = XMLOutputFactory.newInstance();
			XMLStreamWriter xmlStreamWriter = outputFactory.createXMLStreamWriter(writer);
			try {
				// The writer is always closed, even when the report fails. Only the StringWriter's
				// content is returned.
				xmlStreamWriter.writeStartDocument("utf-8", "1.0");
				List<XMLSpreadSheetHelper.XMLCopyDataObject<T>> rows = new ArrayList<XMLSpreadSheetHelper.XMLCopyDataObject<T>>();
				for (T item : getSelectedItems()) {
					rows.add(new XMLSpreadSheetHelper.XMLCopyDataObject<T>(item));
				}
				XMLSpreadSheetHelper.reportSimpleXMLTable(xmlStreamWriter, null, rows, tableConfiguration,
						tableConfiguration.getTableName(), false);

			}
			finally
			{
				xmlStreamWriter.close();
			}

			return writer.toString();
		} catch (Exception ex) {
			// On any failure during the XML write, null is returned instead of partial data.
			ex.printStackTrace();
			return null;
		}
	}

	@Override
	public boolean isAbleToWriteAsSpreadsheet() {
		return true;
	}

	/**
	 * Sets the preserve selection.
	 * 
	 * @param preserveSelection
	 *            the new preserve selection
	 */
	public void setPreserveSelection(boolean preserveSelection) {
		this.preserveSelection = preserveSelection;
	}

	/**
	 * Checks if this table is preserving selection.
	 * 
	 * @return true, if is preserving selection
	 */
	public boolean isPreserveSelection() {
		return preserveSelection;
	}

	void setEraseItemListenerExtension(Listener extension) {
		eraseItemListener.setExtension(extension);
	}

	@Override
	public void writeDataAsSpreadsheet(XMLStreamWriter xmlStreamWriter) throws XMLStreamException {

		// work on a copy of the column order; ignored columns are marked with -1
		int[] columnOrder = Arrays.copyOf(table.getColumnOrder(), table.getColumnOrder().length);
		int size = columnOrder.length;

		xmlStreamWriter.writeStartElement("urn:schemas-microsoft-com:office:spreadsheet", "Row");

		for (int i = 0; i < size; i++) {
			TableColumnComponent column = tableConfiguration.getColumnAt(columnOrder[i]);
			// Hidden columns are skipped in both the header row and the data rows, so the cells
			// line up.
			if (column.isHidden()) {
				continue;
			}

			String head = column.getHeaderText();

			// fall back to the alternative header text if no header text is set
			if (head == null || head.length() < 1) {
				head = column.getAlternativeHeaderText();
			}

			if (head == null) { // ignore column in export
				columnOrder[i] = -1;
				continue;
			}

			xmlStreamWriter.writeStartElement("urn:schemas-microsoft-com:office:spreadsheet", "Cell");
			xmlStreamWriter.writeStartElement("urn:schemas-microsoft-com:office:spreadsheet", "Data");
			xmlStreamWriter.writeDefaultNamespace("http://www.w3.org/TR/REC-html40");
			xmlStreamWriter.writeAttribute("urn:schemas-microsoft-com:office:spreadsheet", "Type", "String");

			xmlStreamWriter.writeStartElement("B"); // bold column headers
			xmlStreamWriter.writeCharacters(head);
			xmlStreamWriter.writeEndElement();

			xmlStreamWriter.writeEndElement();
			xmlStreamWriter.writeEndElement();
		}

		xmlStreamWriter.writeEndElement();
		// end xml header row

		for (T t : getSelectedItems()) {
			xmlStreamWriter.writeStartElement("urn:schemas-microsoft-com:office:spreadsheet", "Row");

			for (int i = 0; i < size; i++) {
				if (columnOrder[i] < 0 || tableConfiguration.getColumnAt(columnOrder[i]).isHidden()) {
					continue;
				}

				Object value = tableConfiguration.getValueForColumn(t, columnOrder[i]);

				// writes the Cell, with a date style for date and calendar values
				XMLSpreadSheetHelper.writeDataCell(xmlStreamWriter, value, tableConfiguration.getColumnAt(columnOrder[i]).getColumnFormat());
			}
			xmlStreamWriter.writeEndElement();
		}
	}

}
