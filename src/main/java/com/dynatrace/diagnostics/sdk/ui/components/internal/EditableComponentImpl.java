package com.dynatrace.diagnostics.sdk.ui.components.internal;

import com.dynatrace.diagnostics.sdk.filter.FilterAdapter;
import com.dynatrace.diagnostics.sdk.filter.FilterTaskParams;
import com.dynatrace.diagnostics.sdk.sort.SortAdapter;
import com.dynatrace.diagnostics.sdk.ui.components.CellEditorControlAccess;
import com.dynatrace.diagnostics.sdk.ui.components.ControlEditorWrapperInterface;
import com.dynatrace.diagnostics.sdk.ui.components.ExtendedControlEditorWrapperInterface;
import com.dynatrace.diagnostics.sdk.ui.components.table.ControlableTableConfiguration;
import com.dynatrace.diagnostics.util.collections.IdentityHashSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.IElementComparer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.ControlEditor;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * 
 * 
 * @param <C>
 *            type of the parent widget (Table or Tree)
 * 
 * @param <I>
 *            type of the child widget (TableItem or TreeItem)
 * 
 * @param <E>
 *            type of SWT ControlEditor (TableEditor or TreeEditor)
 * 
 * @param <T>
 *            type of the data element bound to each row (item)
 */
abstract class EditableComponentImpl<C extends Composite, I extends Item, E extends ControlEditor, T> implements
		CellEditorControlAccess<T> {

	private static final Logger logger = Logger.getLogger(EditableComponentImpl.class.getName());

	private int callCount = 0;
	/**
	 * Editors are keyed by element identity, so two equal but distinct row objects each get their
	 * own editor array. Each array has one slot per editor control column.
	 */
	private final Map<T, E[]> editorsByData = new IdentityHashMap<T, E[]>();
	private final Color disabledBackground;

	private final ControlableTableConfiguration<T> configuration;

	private final ExtendedControlEditorWrapperInterface<C, I, E> controlWrapper;

	protected final C parent;

	/**
	 * This is the transient editor used for single-controlable cells or clicks. It is disposed
	 * before another one is created and whenever the editors are refreshed.
	 */
	private E currentEditor;
	private boolean singleControlable;

	// a flag used to prevent transitional refresh() from the selectQuietly()
	private boolean refreshEnabled = true;


	protected abstract void disableRedraw();
	protected abstract void enableRedraw();
	protected abstract void refreshViewer();
	protected abstract void setSelectedObject(T item);
	protected abstract T getData(I item);
	protected abstract void notifyFocusControlChanged(String token);

	/**
	 * Creates the editor support for the given parent widget.
	 * 
	 * @param parent
	 *            SWT parent widget
	 * @param wrapper
	 *            wrapper giving access to the items and editors of the parent widget
	 * @param configuration
	 *            table configuration that creates and refreshes the editor controls
	 */
	EditableComponentImpl(C parent, ExtendedControlEditorWrapperInterface<C, I, E> wrapper,
			ControlableTableConfiguration<T> configuration) {
		this.parent = parent;
		this.controlWrapper = wrapper;
		this.configuration = configuration;
		this.disabledBackground = wrapper.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
		addMouseHandler();
	}

	/**
	 * WARNING: Use this method only from EditableTableController.initViewer().
	 * 
	 * Binding an EditableComponent to viewer has to be postponed till the point when both exists. This method hooks the
	 * listeners as well as the identity comparer of the viewer.
	 * 
	 * @param cwi
	 */
	void bind(final AbstractTableComponent<T> cwi) {

		// editors are kept by element identity, so the viewer compares elements by identity as well
		applyComparer(cwi, new IElementComparer() {
			public boolean equals(Object objA, Object objB) {
				return objA == objB;
			}
			public int hashCode(Object objB) {
				return System.identityHashCode(objB);
			}
		});

		cwi.addSortListener(new SortAdapter() {
			@Override
			public void notifySorted() {
				refreshEditors();
			}
		});

		cwi.addFilterListener(new FilterAdapter() {

			@Override
			public void notifyFilterApplied(FilterTaskParams filterTaskParams, int itemsNotMatchingCount) {
				refreshEditors();
			}

			@Override
			public void notifyFilterCleared() {
				refreshEditors();
			}

		});

	}

	final void applyComparer(AbstractTableComponent<T> cwi, IElementComparer comparer) {
		cwi.getViewer().setComparer(comparer);
	}

	/**
	 * Register handler for LMB clicked in order to instantiate an suitable editor.
	 */
	private void addMouseHandler() {

		// This is cached here because updateEditors switches on it. The mouse handler is
		// registered only when single or partial editing is configured.
		singleControlable = configuration.isSingleControlable();
		boolean partialControlable = configuration.isPartialControlable();

		if (!singleControlable && !partialControlable)
			return;

		controlWrapper.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDown(MouseEvent event) {

				// Only the primary button (1) opens an editor.
				if (event.button != 1)
					return;

				Point p = new Point(event.x, event.y);
				I item = controlWrapper.getItem(p);
				if (item == null) {
					return;
				}

				// A click outside every control column's bounds leaves the index at -1, and no
				// editor is opened.
				int columIndex = -1;
				for (int i = 0; i < controlWrapper.getColumnControlCount(); i++) {
					if (controlWrapper.getBounds(item, i).contains(p)) {
						columIndex = i;
						break;
					}
				}
				if (columIndex < 0)
					return;			

				T itemData = getData(item);
				if (itemData != null) {
					activateEditor(itemData, item, columIndex, 0);
				}

			}

		});

	}

	void refreshAll() {
		refreshFor(null);
	}

	void refreshEditors() {
		if (!refreshEnabled) {
			return;
		}
		// Redraw is suspended around the editor rebuild so the table does not repaint once per
		// attached control.
		disableRedraw();
		refreshEditorsFor(null);
		enableRedraw();
	}

	/**
	 * Refreshes the viewer and afterwards the editors of the given element.
	 * 
	 * @param element
	 */
	void refreshFor(T element) {
		// During selectQuietly the viewer is still refreshed, but editors are left alone. The
		// selection change would otherwise rebuild, and dispose, the control that is just gaining
		// focus.
		if (!refreshEnabled) {
			refreshViewer();
			return;
		}
		disableRedraw();
		refreshViewer();
		refreshEditorsFor(element);
		enableRedraw();
	}

	/**
	 * This method is invoked AFTER refreshViewer() and it should do following:
	 * <ul>
	 * <li>Attach/detach/create editors to items for each column
	 * <li>Synchronize list of editors to actually items list in viewer.
	 * </ul>
	 * .
	 * 
	 * @param element
	 */
	private void refreshEditorsFor(T element) {

		final Item[] items = controlWrapper.getItems();
		final Item[] selection = controlWrapper.getSelection();

		// A refresh always drops the previous transient editor. Its row item may no longer exist or
		// may now show a different element.
		disposeCurrentEditor();

		if (items != null && items.length > 0) {
			updateEditors(items, selection, element);
		}

		//and finally remove unused editors when rows has been removed
		removeStaleEditors();
	}

	/**
	 * Allow to create editor control instance for each row which is configured. The controller should decide when
	 * previous control can be refreshed (updated) or disposed.
	 * 
	 * @param element
	 *            element to be edited or null if whole table should be refreshed
	 */
	private void updateEditors(Item[] items, Item[] selection, T element) {

		callCount++;
		if (AbstractTableComponent.isDebugTableFramework && logger.isLoggable(Level.INFO)) {
			logger.info("call count refreshEditorControls " + callCount);
			debugDump("entry refreshEditorControls");
		}

		// In single-controlable mode no per-cell editors are cached. Only the refreshed element
		// gets a transient editor in column 0, flagged 1. A whole-table refresh (null element)
		// creates nothing.
		if (singleControlable) {
			if (element == null)
				return;

			//special handling for the singleControlable case
			Item selectedItem = null;
			for (Item item : items) {
				T itemData = getData((I) item);
				if (itemData == null)
					continue;
				if (itemData == element) {
					selectedItem = item;
					break;
				}
			}

			if (selectedItem != null) {
				T itemData = getData((I) selectedItem);
				if (itemData != null){
					activateEditor(itemData, (I) selectedItem, 0, 1);
				}
			}
			return;
		}

		for (Item item : items) {

			//iterate all columns, create or refresh corresponding editor control

			int columnCount = configuration.getColumnCount();
			int controlCount = controlWrapper.getColumnControlCount();

			for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {

				int controlIndex = controlWrapper.lookupControlIndexForColum(columnIndex);
				// Non-editable columns, and columns without a control slot (index below 0), are
				// skipped.
				if (!configuration.isColumnEditable(columnIndex) || controlIndex < 0) {
					continue;
				}

				T itemData = getData((I) item);

				if (itemData == null)
					continue;

				// Cells handled by the transient click editor are never given a persistent editor.
				if (configuration.isSingleControlable(itemData, item, 0, columnIndex))
					continue;

				//retrieve list of all editors for given item
				ControlEditor[] allEditors = editorsByData.get(itemData);

				if (allEditors == null) {
					// The array is sized by control columns, not configured columns, because it is
					// indexed by controlIndex.
					allEditors = controlWrapper.newEditorArray(controlCount);
					editorsByData.put(itemData, (E[]) allEditors);
				}

				//now retrieve the single editor out of the list. If null then create one.
				E editor = (E) allEditors[controlIndex];
				if (editor == null) {
					editor = controlWrapper.newEditorInstance();
					allEditors[controlIndex] = editor;
					createEditorControl(itemData, editor, (I) item, columnIndex);
				}

				// Items are re-bound on every refresh, because after sorting or filtering the same
				// element can sit in a different row item.
				controlWrapper.setEditorItem(editor, (I) item, controlIndex);

				Control control = editor.getEditor();
				if (control == null) {
					continue;
				}

				//setup toggle state: 1 marks the refreshed element, 4 a selected row
				control.setData(itemData);
				// Example: the refreshed element in a selected row gets flags 1|4 = 5. A selected
				// row that is not the refreshed one gets 4.
				int stateFlags = 0;
				if (element != null && itemData == element)
					stateFlags |= 1;

				if (containsItem(selection, item))
					stateFlags |= 4;

				// The control is re-enabled and shown before the configuration adjusts it.
				// updateEditorState then ANDs this with the parent's enabled state and hides it in a
				// hidden column.
				control.setEnabled(true);
				control.setVisible(true);
				configuration.refreshEditorController(itemData, item, control, stateFlags, columnIndex);
				updateEditorState(editor);
			}
		}

		if (AbstractTableComponent.isDebugTableFramework)
			debugDump("exit refreshEditorControls");
	}

	private boolean containsItem(Item[] selection, Item item) {
		for (Item item2 : selection) {
			if (item2 == item)
				return true;
		}
		return false;
	}

	/**
	 * Create an instance of editor control and attach it to row item. It disposes current editor if any.
	 */
	private void activateEditor(T itemData, I rowItem, int columIndex, int stateFlags) {

		// Only one transient editor exists at a time.
		disposeCurrentEditor();

		currentEditor = controlWrapper.newEditorInstance();

		final Control control = createEditorControl(itemData, currentEditor, rowItem, columIndex);
		if (control == null)
			return;

		//add the focus listener to recognize when this widget lose a focus to dispose it
		control.addFocusListener(new FocusListener() {

			@Override
			public void focusGained(FocusEvent e) {
			}

			@Override
			public void focusLost(FocusEvent e) {
				// Losing focus ends the transient edit, and the viewer refresh restores the cell's
				// text.
				disposeCurrentEditor();
				refreshViewer();
			}

		});

		control.setData(itemData);

		Item[] selection = controlWrapper.getSelection();
		if (containsItem(selection, rowItem))
			stateFlags |= 4;

		control.setEnabled(true);
		configuration.refreshEditorController(itemData, rowItem, control, stateFlags, columIndex);

		updateEditorState(currentEditor);
	}

	/**
	 * Create an instance of control to be set into editor of given row item. It creates and configure an instance of
	 * table editor, with an inner control which has listener registered on it. The listener causes the current table to
	 * refresh model and view of the table, to allow other listeners to be invoked.
	 * <p/>
	 * return the newly created instance of control or null if the creation was rejected.
	 */
	private Control createEditorControl(final T itemData, E editor, I rowItem, final int columnIndex) {

		// An editor that already holds a control reuses it instead of asking the configuration for
		// a new one.
		Control existingControl = editor.getEditor();
		int controlIndex = controlWrapper.lookupControlIndexForColum(columnIndex);

		final Control control = existingControl != null ? existingControl : configuration.createEditorController((ControlEditorWrapperInterface) controlWrapper,
				parent, editor, rowItem, columnIndex, itemData);

		if (control == null)
			return null;

		// CCombo and Text keep their current size, since packing them would shrink them to their
		// content. The resulting width becomes the editor's minimum width.
		if (!(control instanceof CCombo || control instanceof Text)) {
			control.pack();
		}
		editor.minimumWidth = control.getSize().x;

		controlWrapper.setEditorControl(editor, control, rowItem, controlIndex);

		control.addFocusListener(new FocusAdapter() {

			@Override
			public void focusGained(FocusEvent e) {

				if (control.isDisposed())
					return;
				// The row element is read from the control's data. That data is re-set on each
				// refresh, so it follows the row the control is bound to now.
				T itemData = (T) control.getData();
				if (itemData != null)
					selectQuietly(itemData);

				String token = configuration.getEditorControllerHintText(control, columnIndex);
				if (token != null) {
					notifyFocusControlChanged(token);
				}

			}

		});

		//refresh the viewer whenever the control is selected
		control.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event e) {

				if (control.isDisposed())
					return;

				refreshViewer();
				String token = configuration.getEditorControllerHintText(control, columnIndex);
				if (token != null) {
					notifyFocusControlChanged(token);
				}
			}

		});

		return control;
	}

	/**
	 * refreshEnabled is restored only if setSelectedObject returns normally. An exception would
	 * leave editor refreshes disabled.
	 */
	private void selectQuietly(final T itemData) {
		refreshEnabled = false;
		setSelectedObject(itemData);
		refreshEnabled = true;
	}

	private void updateEditorState(E editor) {
		
		if (editor == null)
			return;
		
		boolean isVisible = false;
		
		// Any failure while mapping the editor to its column leaves isVisible false, so the
		// control is hidden.
		try {
			int columnIndex = controlWrapper.getControlColumn(editor);
			int columIndex = controlWrapper.lookupIndexForColumn(columnIndex);
			isVisible = !configuration.getColumnAt(columIndex).isHidden();
		} catch (Exception e) {
		}

		boolean controlEnabled = controlWrapper.isEnabled();
		Control childControl = editor.getEditor();
		if (childControl == null || childControl.isDisposed()) {
			return;
		}

		if(!isVisible)
			childControl.setVisible(false);
		
		// A parent that is disabled disables the control. A parent that is enabled keeps the
		// control's own state.
		childControl.setEnabled(controlEnabled && childControl.isEnabled());
		
		if (!controlEnabled) {
			childControl.setBackground(disabledBackground);
		} else {
			Item item = controlWrapper.getEditorItem(editor);
			if (item != null && !item.isDisposed()) {
				childControl.setBackground(controlWrapper.getBackground((I) item));
			} else {
				childControl.setBackground(childControl.getBackground());
			}
		}
		
	}

	private boolean removeStaleEditors() {
		//get set of elements from existing rows
		//put all elements to be active in this set

		final IdentityHashSet<T> activeElements = new IdentityHashSet<T>();
		for (Item item : controlWrapper.getItems()) {
			T data = getData((I) item);
			if (data == null)
				continue;
			activeElements.add(data);
		}

		//create list of stale elements
		final List<T> staleElements = new ArrayList<T>();
		// The keys are collected into a list first, so entries are not removed from the map while
		// iterating its key set.
		for (T element : editorsByData.keySet()) {
			if (activeElements.contains(element))
				continue;
			staleElements.add(element);
		}

		//remove stale editors from the editor map, directly dispose of the contained editors in as well
		for (T staleElement : staleElements) {
			ControlEditor[] editors = editorsByData.remove(staleElement);
			if (editors == null)
				continue;
			for (ControlEditor editor : editors) {
				if (editor == null)
					continue;
				Control c = editor.getEditor();
				if (c != null) {
					c.dispose();
				}
				editor.dispose();
			}
		}

		return true;
	}

	private void disposeCurrentEditor() {
		if (currentEditor == null)
			return;
		if (currentEditor.getEditor() != null) {
			currentEditor.getEditor().dispose();
		}
		currentEditor.dispose();
		currentEditor = null;
	}

	@Override
	public final Control getCellEditor(int rowIndex, int columnIndex) {
		Item[] items = controlWrapper.getItems();
		if (items == null)
			return null;
		// rowIndex must be within the items array, or an ArrayIndexOutOfBoundsException is thrown.
		return getCellEditor(items[rowIndex], columnIndex);
	}

	@Override
	public final Control getCellEditor(Item row, int columnIndex) {
		return getCellEditor(getData((I) row), columnIndex);
	}

	@Override
	public final Control getCellEditor(T data, int columnIndex) {
		if (data == null)
			return null;
		ControlEditor[] editors = editorsByData.get(data);
		if (editors == null)
			return null;
		// columnIndex here is a slot in the editor array, that is, a control index.
		ControlEditor editor = editors[columnIndex];
		if (editor == null)
			return null;
		return editor.getEditor();
	}

	void removeColumnEditors(Item column, int columnIndex) {

		Iterator<Map.Entry<T, E[]>> itr = editorsByData.entrySet().iterator();
		while (itr.hasNext()) {
			Map.Entry<T, E[]> mapEntry = itr.next();
			ControlEditor[] oldArray = mapEntry.getValue();

			// Each array shrinks by one slot and later slots shift left, keeping them aligned with
			// the remaining control columns. Example: length 4, index 1 gives slots 0, 2, 3, which
			// become 0, 1, 2.
			if (oldArray.length >= columnIndex && oldArray[columnIndex] != null) {
				Control c = oldArray[columnIndex].getEditor();

				if (c != null) {
					c.dispose();
				}

				oldArray[columnIndex].dispose();
			}

			ControlEditor[] newArray = controlWrapper.newEditorArray(oldArray.length - 1);
			System.arraycopy(oldArray, 0, newArray, 0, columnIndex);
			System.arraycopy(oldArray, columnIndex + 1, newArray, columnIndex, oldArray.length - columnIndex - 1);
			editorsByData.put(mapEntry.getKey(), (E[]) newArray);
		}
	}

	void insertColumnEditors(Item column, int columnIndex) {

		Iterator<Map.Entry<T, E[]>> itr = editorsByData.entrySet().iterator();
		while (itr.hasNext()) {
			Map.Entry<T, E[]> mapEntry = itr.next();
			ControlEditor[] oldArray = mapEntry.getValue();

			// element data objects shift to the right
			ControlEditor[] newArray = controlWrapper.newEditorArray(oldArray.length + 1);
			System.arraycopy(oldArray, 0, newArray, 0, columnIndex);
			System.arraycopy(oldArray, columnIndex, newArray, columnIndex + 1, oldArray.length - columnIndex);
			editorsByData.put(mapEntry.getKey(), (E[]) newArray);
		}
	}

	private void debugDump(String hdr) {

		if (!AbstractTableComponent.isDebugTableFramework)
			return;

		logger.info("=====================================================");
		logger.info(hdr);

		for (Map.Entry<T, E[]> me : editorsByData.entrySet()) {
			logger.info("key: " + me.getKey().toString() + " " + Arrays.toString(me.getValue()));
		}
		logger.info("=====================================================");
	}

	public int lookupIndexForColumn(int controlColumnIndex) {
		return controlWrapper.lookupIndexForColumn(controlColumnIndex);
	}

	final ControlEditorWrapperInterface<C,I,E> getControlWrapper2() {
		return controlWrapper;
	}



}
