package com.dynatrace.diagnostics.sdk.ui.components.internal;

import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.sdk.ui.components.VirtualComponentInterface;
import com.dynatrace.diagnostics.sdk.ui.theme.AbstractTheme;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * A table component based on a JFace {@link TableViewer} on a virtual SWT {@link Table}: rows are created when they
 * become visible. Subclasses give the content through {@link #createContentProvider()} and {@link #getDataModelSize()}.
 */
abstract class VirtualTableComponent<T> extends AbstractTableComponent<T> implements VirtualComponentInterface<T> {

	/**
	 * On win32 the native selection highlight is replaced by a plain fill unless this property is true.
	 */
	private static final boolean USE_NATIVE_SELECTION_UI = Boolean.parseBoolean(System.getProperty(
			"com.dynatrace.diagnostics.client.nativeselection", "false")); //$NON-NLS-1$ //$NON-NLS-2$

	private TableViewer viewer;

	private Table table;

	private AbstractTheme tableTheme;

	VirtualTableComponent(Composite parent, int style, boolean columnDisposalEnabled) {
		super(parent, style, columnDisposalEnabled);
	}

	@Override
	protected final void initViewer(Composite parent, int style) {
		viewer = createViewer(parent, style);
		// Hash lookup speeds up finding the item of an element. The row objects need consistent
		// equals and hashCode.
		viewer.setUseHashlookup(true);
		table = viewer.getTable();
		// Stores this component on the table widget under the class name, so the component can be
		// looked up from the widget.
		table.setData(getClass().getName(), this);
		table.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).create());

		// Headers and lines are enabled by default
		setHeaderAndLinesVisible(true, true);

		if (useEraseListener()) {
			table.addListener(SWT.EraseItem, new Listener() {

				@Override
				public void handleEvent(Event event) {
					handleEraseItem(event);
				}
			});
		}
	}

	/**
	 * Creates the viewer on a new table with the style of {@link #checkStyle(int)}.
	 */
	protected TableViewer createViewer(Composite parent, int style) {
		return new TableViewer(parent, checkStyle(style)) {

			@Override
			protected void preservingSelection(Runnable updateCode) {
				// The component restores the remembered selection itself after a refresh.
				updateCode.run();
			}
		};
	}

	/**
	 * Adds {@link SWT#VIRTUAL}, so rows are created lazily.
	 */
	@Override
	protected int checkStyle(int style) {
		// VIRTUAL is always added, so a caller cannot turn it off.
		return style | SWT.VIRTUAL;
	}

	/**
	 * @return true if {@link #handleEraseItem(Event)} is registered for the table's erase events
	 */
	protected boolean useEraseListener() {
		return true;
	}

	/**
	 * Draws the background of a selected cell: in a dark theme with the theme's selection colour, on win32 as a
	 * plain fill instead of the native highlight.
	 */
	void handleEraseItem(Event event) {
		// Only selected cells are drawn here; everything else is drawn natively.
		if ((event.detail & SWT.SELECTED) == 0) {
			return;
		}
		GC gc = event.gc;
		Rectangle bounds = event.getBounds();
		if (tableTheme != null && tableTheme.isDarkMode()) {
			gc.setBackground(ColorManager.getInstance().getSwtColor(tableTheme.getTableStyle().getSelectedBackground()));
			gc.setForeground(tableTheme.getForegroundColor());
		} else if (USE_NATIVE_SELECTION_UI || !(Platform.isRunning() && "win32".equals(Platform.getWS()))) { //$NON-NLS-1$
			return;
		}
		// Outside a dark theme the fill uses the background the GC already has.
		gc.fillRectangle(bounds.x, bounds.y, bounds.width, bounds.height);
		// Clearing these bits stops SWT from drawing the native selection, hot and focus look over
		// the fill.
		event.detail &= ~(SWT.SELECTED | SWT.HOT | SWT.FOCUSED);
	}

	/**
	 * Sets the theme whose colours {@link #handleEraseItem(Event)} uses.
	 */
	void applyTableTheme(AbstractTheme theme) {
		tableTheme = theme;
		if (UiUtils.check(table)) {
			table.redraw();
		}
	}

	@Override
	public void applyTheme(AbstractTheme theme) {
		// The base theme is applied first, then the table is repainted with the new selection
		// colours.
		super.applyTheme(theme);
		applyTableTheme(theme);
	}

	/**
	 * Selects the selected elements again at their current rows, e.g. after the rows were rebuilt.
	 */
	void syncSelection() {
		// Passing false means the viewer does not scroll to the selection.
		viewer.setSelection(viewer.getSelection(), false);
	}

	@Override
	protected StructuredViewer getViewer() {
		return viewer;
	}

	public Table getTable() {
		return table;
	}

	Control getTableWidget() {
		return table;
	}

	Control getFocusControl() {
		return table;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T getTypedDataObject(Object element) {
		// An unchecked cast, so a wrong element type fails only where the result is used.
		return (T) element;
	}

	@Override
	public final void setHeaderAndLinesVisible(boolean headerVisible, boolean linesVisible) {
		// Final because initViewer calls it while the component is still being set up.
		table.setHeaderVisible(headerVisible);
		table.setLinesVisible(linesVisible);
	}

	/**
	 * A fresh input makes the viewer drop the items of removed rows and query the content again; the selection is
	 * restored by the caller.
	 */
	@Override
	protected void internalRefreshViewer() {
		// A new object each time always differs from the old input, so the viewer reloads
		// everything. The content provider ignores the input object.
		viewer.setInput(new Object());
	}

	/**
	 * Packs the visible columns to the width of their content.
	 */
	void packFitColumns() {
		for (TableColumn column : table.getColumns()) {
			// Skips hidden columns, which hideColumn leaves at width 0 and not resizable, as well
			// as columns with a fixed width.
			if (column.getResizable() && column.getWidth() > 0) {
				column.pack();
			}
		}
	}

	/**
	 * Any Item other than a TableColumn throws ClassCastException.
	 */
	private TableColumn asColumn(Item column) {
		return (TableColumn) column;
	}

	@Override
	protected Item createColumnControl(int alignment, String toolTipText) {
		TableColumn column = new TableColumn(table, alignment);
		if (toolTipText != null) {
			column.setToolTipText(toolTipText);
		}
		return column;
	}

	@Override
	protected int getColumnCountOfControl() {
		return table.getColumnCount();
	}

	@Override
	protected int getColumnWidth(Item column) {
		// Widths are kept in configuration units and converted only at the widget, so every getter
		// and setter must go through the conversion.
		return screenToConf(asColumn(column).getWidth());
	}

	@Override
	protected void setColumnWidth(Item column, int width) {
		asColumn(column).setWidth(confToScreen(width));
	}

	@Override
	protected void hideColumn(Item itemColumn, boolean disposeControl) {
		TableColumn column = asColumn(itemColumn);
		// Width 0, fixed position and no resizing keep the hidden column from being dragged back
		// into view.
		column.setWidth(0);
		column.setMoveable(false);
		column.setResizable(false);
		if (disposeControl) {
			// After dispose the column is gone from getColumns, and the column count shrinks.
			column.dispose();
		}
	}

	@Override
	protected void showColumn(Item itemColumn, int width, boolean moveable, boolean resizable) {
		TableColumn column = asColumn(itemColumn);
		column.setWidth(confToScreen(width));
		column.setMoveable(moveable);
		column.setResizable(resizable);
	}

	@Override
	protected void addSelectionListener(Item column, SelectionListener listener) {
		asColumn(column).addSelectionListener(listener);
	}

	@Override
	protected void removeSelectionListener(Item column, SelectionListener listener) {
		asColumn(column).removeSelectionListener(listener);
	}

	@Override
	protected void setColumnOrderToControl(int[] order) {
		// SWT needs a permutation of all column indices; a wrong length or a duplicate index
		// throws IllegalArgumentException.
		table.setColumnOrder(order);
	}

	@Override
	protected void setColumnParams(Item itemColumn, boolean moveable, boolean resizeable) {
		TableColumn column = asColumn(itemColumn);
		column.setMoveable(moveable);
		column.setResizable(resizeable);
	}

	@Override
	protected void setSortParamsToControl(Item column, int direction) {
		// Only sets the header's sort indicator; the rows themselves are sorted by the model.
		table.setSortColumn(asColumn(column));
		table.setSortDirection(direction);
	}

	@Override
	protected boolean isColumnMoveable(Item column) {
		return asColumn(column).getMoveable();
	}

	@Override
	protected boolean isColumnResizeable(Item column) {
		return asColumn(column).getResizable();
	}

	@Override
	protected Item getSortColumnOfControl() {
		return table.getSortColumn();
	}

	@Override
	protected int getSortDirectionOfControl() {
		return table.getSortDirection();
	}

	@Override
	protected int[] internalGetSelectedIndices() {
		return table.getSelectionIndices();
	}

	@Override
	protected void forceSelectionIndices() {
		// Setting the current selection again re-applies the selection to the widget.
		table.setSelection(table.getSelectionIndices());
	}

	@Override
	protected void selectAllItems() {
		table.selectAll();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected T getTypedDataOfItem(Item item) {
		return (T) ((TableItem) item).getData();
	}
}
