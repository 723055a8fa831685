package com.dynatrace.diagnostics.sdk.ui.components.table;

import com.dynatrace.diagnostics.sdk.ui.components.ControlEditorWrapperInterface;
import com.dynatrace.diagnostics.sdk.ui.components.SortNotificationListener;
import com.dynatrace.diagnostics.sdk.ui.components.internal.TableControlEditorWrapper;
import com.dynatrace.diagnostics.sdk.ui.components.virtual.VirtualTableComponent;
import com.dynatrace.diagnostics.sdk.ui.components.virtual.VirtualTableController;
import com.dynatrace.diagnostics.util.collections.IdentityHashSet;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.IElementComparer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

/**
 * Enables a {@link TableViewer} to display widgets within a cell in a
 * {@link TableItem} of a viewer's {@link Table}.
 * 
 * @param <T>
 *            The type of the table's data.
 */
public class ControlableTableComponent<T> extends VirtualTableComponent<T> {

	/**
	 * Set by createTable, which throws unless the configuration is a
	 * ControlableTableConfiguration, so it is null before that call.
	 */
	private ControlableTableConfiguration<T> controlTableConfig;
	/**
	 * Set only through setVirtualTableController, which likewise rejects any other controller
	 * type.
	 */
	private ControlableTableController<T> controlableTableController;
	// data <--> cell-controller
	private final Map<T, TableEditor[]> dataEditorMap = new IdentityHashMap<T, TableEditor[]>();

	/**
	 * Registered in createTable so each sort rebuilds the cell editors against the reordered
	 * items.
	 */
	private final InternalSortNotificationListener internalSortNotificationListener = new InternalSortNotificationListener();

	/**
	 * In single mode this holds the one live editor; disposeSingleEditor disposes its control and
	 * resets it to null.
	 */
	private TableEditor singleEditor;
	private boolean isSingleControlable;

	private final boolean isEnabled = true;

	/**
	 * Read from Display.getCurrent() during class loading, so the class must first be loaded on
	 * the UI thread or this throws a NullPointerException.
	 */
	private static final Color disabledControllerBackgroundColor = Display.getCurrent().getSystemColor(
			SWT.COLOR_WIDGET_BACKGROUND);

	/**
	 * Creates a new instance of the {@link ControlableTableComponent}.
	 * 
	 * @param parent
	 *            The {@link Composite} used for layout this component.
	 * @param style
	 *            The style used for creating the viewer.
	 */
	public ControlableTableComponent(Composite parent, int style) {
		super(parent, style);
	}

	/**
	 * @param parent
	 * @param style
	 * @param contentProvider
	 * @param labelProvider
	 */
	public ControlableTableComponent(Composite parent, int style, IContentProvider contentProvider, IBaseLabelProvider labelProvider) {
		super(parent, style, contentProvider, labelProvider);
	}

	/**
	 * Removes the {@link SWT#VIRTUAL} bit from the given style.
	 */
	@Override
	protected int checkStyle(int style) {

		// Editors are attached to real TableItems, and a virtual table would create items lazily
		// and leave cells without a control.
		style = style & (~SWT.VIRTUAL);

		return style;
	}

	/**
	 * @param tableConfiguration
	 *            must be a {@link ControlableTableConfiguration}!
	 */
	@Override
	public void createTable(TableConfiguration<T> tableConfiguration) {
		createTable(tableConfiguration, false);
	}

	/**
	 * 
	 * @param tableConfiguration
	 * @param isSingleControlable
	 *            whether only one table-cell per table should have the
	 *            "controller-widget" visible
	 */
	public void createTable(TableConfiguration<T> tableConfiguration, boolean isSingleControlable) {
		// Rejects any other configuration type up front so the cast below cannot fail later, when
		// cells are refreshed.
		if (!(tableConfiguration instanceof ControlableTableConfiguration<?>)) {
			throw new IllegalStateException();
		}
		this.controlTableConfig = (ControlableTableConfiguration<T>) tableConfiguration;
		this.isSingleControlable = isSingleControlable;
		// create table viewer
		super.createTable(tableConfiguration);

		// Matches elements by identity, the same rule dataEditorMap uses, so two equal but
		// distinct rows keep separate editors.
		tableViewer.setComparer(new IElementComparer() {
			@Override
			public int hashCode(Object element) {
				return System.identityHashCode(element);
			}

			@Override
			public boolean equals(Object a, Object b) {
				return a == b;
			}
		});

		// add internal listeners
		addSortNotificationListener(internalSortNotificationListener);

		if (isSingleControlable) {
			initSingleControlListener();
		}

		// Editors whose item reports bounds at 0,0 are hidden, which keeps them from drawing in
		// the top-left corner.
		if (Platform.getOS().equals(Platform.OS_MACOSX)) { // on Mac, hide editors whose item has no position
			tableViewer.getTable().addPaintListener(new PaintListener() {
				@Override
				public void paintControl(PaintEvent e) {
					for (final TableEditor[] editors : dataEditorMap.values()) {
						for (final TableEditor tableEditor : editors) {
							if (tableEditor != null) {
								final Rectangle bounds = tableEditor.getItem().getBounds();
								if (bounds.x == 0 && bounds.y == 0) {
									tableEditor.getEditor().setVisible(false);
								} else {
									tableEditor.getEditor().setVisible(true);
								}
							}
						}
					}
				}
			});
		}
	}

	@Override
	public void setVirtualTableController(VirtualTableController<T> virtualTableController) {
		if (!(virtualTableController instanceof ControlableTableController<?>)) {
			throw new IllegalStateException();
		}
		this.controlableTableController = (ControlableTableController<T>) virtualTableController;
		super.setVirtualTableController(virtualTableController);
	}

	/**
	 * Disposes all old editors and their items before the new input is shown, so no control stays
	 * bound to stale data.
	 */
	public void setInput(Object input) {
		disposeControlMap();
		tableViewer.setInput(input);
		refresh();
	}

	@Override
	public void setItemCount(int count) {
		// The row count comes from the content provider, because the table is never virtual.
		throw new IllegalStateException();
	}

	@Override
	public void refresh() {
		// Passing null means no row is marked as added, so in single mode no editor is created.
		refresh(null);
	}

	@Override
	public void refresh(boolean updateLabels) {
		// The flag is ignored; editors are refreshed in every case.
		refresh(null);
	}

	/**
	 * 
	 * @param updateLabels
	 */
	private void refreshViewer(boolean updateLabels) {
		super.refresh(updateLabels);
	}

	/**
	 * Refreshes the table and its cell-controllers.
	 * 
	 * @param addedItem
	 */
	public void refresh(T addedItem) {
		// The viewer must be refreshed first so the TableItems exist before editors are bound to
		// them.
		super.refresh(); // refresh everything (data + controller)

		refreshTableEditorControls(addedItem);

	}

	@Override
	public void setEnabled(boolean isEnabled) {
		super.setEnabled(isEnabled);
		if (tableItemManager != null) {
			tableItemManager.setEnabled(isEnabled);
		}
		refresh(); // refresh table-custom cell-widgets using specific enabled state
	}

	/**
	 * Matches the control's background to its row, or to the table when the row is gone, after the
	 * configuration has updated the row colors.
	 */
	private void setEditorControlEnabled(TableEditor editor) {

		if (editor == null) {
			return;
		}

		final Control control = editor.getEditor();
		if (control == null || control.isDisposed()) {
			return;
		}

		control.setEnabled(control.isEnabled());
		final TableItem item = editor.getItem();
		if (item == null || item.isDisposed()) {
			control.setBackground(table.getBackground());
		} else {
			control.setBackground(item.getBackground());
		}
	}

	/**
	 * 
	 * @param addedItem
	 */
	private void refreshTableEditorControlsRepaint(T addedItem) {
		refreshTableEditorControls(addedItem);
	}

	private void refreshTableEditorControls(T addedItem) {

		final TableItem[] currentSelectedItems = table.getSelection();

		disposeSingleEditor(); // TODO is this needed ???

		refreshTableEditorControls(currentSelectedItems, addedItem);

		checkDisposedItems(); // TODO is this really needed ???
	}

	/**
	 * itemControlState bit 1 marks the added row and bit 4 marks a selected row; for example, an
	 * added and selected row gets 5.
	 */
	private void refreshTableEditorControls(final TableItem[] currentSelectedItems, T addedItem) {
		if (isSingleControlable) {
			// In single mode an editor is only opened automatically for a freshly added row; any
			// other editor opens on a mouse click.
			if (addedItem == null) { // only an added row gets an editor
				return;
			}
			TableItem addedTableItem = null;
			for (final TableItem item : table.getItems()) {
				final T data = (T) item.getData();
				if (data != null && data == addedItem) {
					addedTableItem = item;
					break;
				}
			}

			if (addedTableItem != null) {
				createSingleTableEditor(addedTableItem, 0, 1); // state: added
			}

		} else {
			for (final TableItem item : table.getItems()) {

				for (int columnIndex = 0; columnIndex < table.getColumns().length; columnIndex++) {

					if (!controlTableConfig.isColumnEditable(columnIndex)) {
						continue;
					}

					final T data = (T) item.getData();

					TableEditor[] editors = dataEditorMap.get(data);
					if (editors == null) {
						// The array is sized to the current column count, so columns added later
						// would index past its end.
						editors = new TableEditor[table.getColumns().length];
						dataEditorMap.put(data, editors);
					}
					TableEditor editor = editors[columnIndex];
					// An editor and its control are created once per data object and column, then
					// reused across refreshes.
					if (editor == null) {
						editor = new TableEditor(table);
						editors[columnIndex] = editor;
						// create controller if not already created at least once
						createEditorController(editor, item, columnIndex);
					}

					// After a refresh the TableItem for the same data can be a different object,
					// so the editor is rebound on every pass.
					editor.setItem(item); // attach control widget with the current
											// TableItem possible this might be a new one?
					final Control control = editor.getEditor();
					if (control == null) {
						continue;
					}
					control.setData(data);

					// refresh cell controls data (even when added)
					int itemContolState = 0;
					if (data != null && addedItem != null && data == addedItem) {
						itemContolState |= 1; // added
					}

					if (isItemSelected(currentSelectedItems, item)) {
						itemContolState |= 4; // selected
					}

					// Enabled before the configuration refresh so that the refresh can disable the
					// control again if it needs to.
					control.setEnabled(true);
					controlTableConfig.refreshEditorController(data, item, control, itemContolState, columnIndex);

					// after the update of the data objects the foreground/background colors are set!
					// so we can set the enabled/disabled - colors of the control here now
					setEditorControlEnabled(editor);

				}
			}
		}
	}

	/**
	 * Reuses the control already on the editor, otherwise asks the configuration for one; returns
	 * null when there is none.
	 */
	private Control createEditorController(final TableEditor editor, final TableItem item, final int columnIndex) {

		final Control existingControl = editor.getEditor();

		final Control control = existingControl != null ? existingControl : controlTableConfig.createEditorController((ControlEditorWrapperInterface) new TableControlEditorWrapper(table), table, editor, item, columnIndex, item.getData());
		if (control == null) {
			return null;
		}
		// CCombo is left unpacked, so it keeps its own size.
		if (!(control instanceof CCombo)) {
			control.pack();
		}
		// minimum width of the editor = width of the control
		editor.minimumWidth = control.getSize().x;
		editor.setEditor(control, item, columnIndex);

		// On focus the row is selected and the hint text is sent to the controller.
		control.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {

				if (control.isDisposed()) {
					return;
				}

				final T data = (T) control.getData();

				if (data != null) {
					setSelection(data, false); // preselect the item the cell-controller belongs to
				}

				final String hintText = controlTableConfig.getEditorControllerHintText(control, columnIndex);
				if (hintText != null) {
					controlableTableController.notifyFocusControlChanged(hintText);
				}
			}
		});
		// A selection in the control also sends the hint text, not only a focus change.
		control.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (control.isDisposed()) {
					return;
				}

				final String hintText = controlTableConfig.getEditorControllerHintText(control, columnIndex);
				if (hintText != null) {
					controlableTableController.notifyFocusControlChanged(hintText);
				}
			}
		});

		return control;
	}

	/**
	 * 
	 * @return
	 */
	public boolean isSingleControlable() {
		return isSingleControlable;
	}

	/**
	 * 
	 */
	public void initSingleControlListener() {

		// A left click on a cell opens the single editor for that cell; clicks outside any column
		// bounds are ignored.
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent event) {

				if (event.button != 1) // activate inplace-editor only for mouse-left-button
				{
					return;
				}

				// Select the row that was clicked on
				final Point pt = new Point(event.x, event.y);
				final TableItem item = table.getItem(pt);

				if (item != null) {

					int columnIndex = -1;
					final int n = table.getColumnCount();

					for (int i = 0; i < n; i++) {
						final Rectangle rect = item.getBounds(i);
						if (rect.contains(pt)) {
							columnIndex = i;
							break;
						}
					}

					if (columnIndex < 0) {
						return;
					}

					createSingleTableEditor(item, columnIndex, 0);
				}
			}
		});
	}

	private boolean isItemSelected(Item[] currentSelectedItems, Item item) {
		for (final Item i : currentSelectedItems) {
			if (i == item) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only one editor exists at a time, because the previous editor and its control are disposed
	 * first.
	 */
	private void createSingleTableEditor(final TableItem item, final int columnIndex, int itemContolState) {

		disposeSingleEditor(); // dispose any existing editor

		// The control that will be the editor item
		singleEditor = new TableEditor(table);
		final Control control = createEditorController(singleEditor, item, columnIndex);
		if (control == null) {
			return;
		}

		// remove the control when it loses focus
		control.addFocusListener(new FocusListener() {
			@Override
			public void focusLost(final FocusEvent e) {
				disposeSingleEditor();
				refreshViewer(true); // refresh has to be called since mouse events does not
											// trigger view update
			}

			@Override
			public void focusGained(FocusEvent e) {
			}
		});

		final T data = (T) item.getData();
		control.setData(data);

		if (isItemSelected(table.getSelection(), item)) {
			itemContolState |= 4; // selected
		}

		control.setEnabled(true);
		controlTableConfig.refreshEditorController(data, item, control, itemContolState, columnIndex);

		setEditorControlEnabled(singleEditor);
	}

	/**
	 * 
	 */
	public void disposeSingleEditor() {
		if (singleEditor == null) {
			return;
		}

		if (singleEditor.getEditor() != null) {
			singleEditor.getEditor().dispose();
		}
		singleEditor.dispose();
		singleEditor = null;
	}

	/**
	 * 
	 * @return
	 */
	private boolean checkDisposedItems() { // remove possibly "old" cached/selected items/controls

		final IdentityHashSet<T> currentDisplayedData = new IdentityHashSet<T>();
		for (final TableItem tableItem : table.getItems()) {
			final T data = (T) tableItem.getData();
			if (data != null) {
				currentDisplayedData.add(data);
			}
		}
		final ArrayList<T> dataToDisposeList = new ArrayList<T>();

		final Set<T> keySet = dataEditorMap.keySet();
		for (final T data : keySet) {
			// Compared by identity, the same rule the map uses, so an equal but distinct object
			// does not keep the old editors.
			if (!currentDisplayedData.contains(data)) {
				dataToDisposeList.add(data);
			}
		}

		for (final T dataToDispose : dataToDisposeList) {

			final TableEditor[] tableEditorsToDispose = dataEditorMap.remove(dataToDispose);
			if (tableEditorsToDispose != null) {
				for (final TableEditor editor : tableEditorsToDispose) {
					if (editor != null) {
						final Control control = editor.getEditor();
						if (control != null) {
							control.dispose();
						}
						editor.dispose();
					}
				}

			}
		}
		return true;
	}

	/**
	 * 
	 */
	private void disposeControlMap() {
		disposeSingleEditor();

		for (final Map.Entry<T, TableEditor[]> entry : dataEditorMap.entrySet()) {
			final TableEditor[] tableEditors = entry.getValue();
			if (tableEditors != null) {
				for (final TableEditor editor : tableEditors) {
					if (editor != null) {
						final Control control = editor.getEditor();
						final Item item = editor.getItem();
						if (control != null) {
							control.dispose();
						}
						if (item != null) {
							item.dispose();
						}
						editor.dispose();
					}
				}
			}
		}
		dataEditorMap.clear();
	}

	/**
	 * 
	 * @param data
	 */
	protected void disposeEditor(T data) {
		final TableEditor[] editors = dataEditorMap.remove(data);
		if (editors != null) {
			for (final TableEditor editor : editors) {
				if (editor != null) {
					final Control control = editor.getEditor();
					final Item item = editor.getItem();
					if (control != null) {
						control.dispose();
					}
					if (item != null) {
						item.dispose();
					}
					editor.dispose();
				}
			}
		}
	}

	/**
	 * Row and column are 1-based; returns null when either is out of range or the cell has no
	 * editor.
	 */
	public Control getCellEditor(final int row, final int column) { // row and column are 1-based

		if (row < 1 || column < 1) {
			return null;
		}

		final TableItem[] items = getTable().getItems();
		if (row > items.length) {
			return null;
		}

		final TableItem tableItem = items[row - 1];
		final TableEditor[] tableEditors = dataEditorMap.get(tableItem.getData());
		if (tableEditors == null || column > tableEditors.length) {
			return null;
		}
		final TableEditor tableEditor = tableEditors[column - 1];
		if (tableEditor == null) {
			return null;
		}
		return tableEditor.getEditor();
	}

	/**
	 * 
	 */
	private class InternalSortNotificationListener implements SortNotificationListener {

		@Override
		public void preSortEvent() {
		}

		/**
		 * Items are reordered by the sort, so the editors are rebound; null means no row counts as
		 * added.
		 */
		@Override
		public void postSortEvent() {
			refreshTableEditorControlsRepaint(null);
		}

	}

}
