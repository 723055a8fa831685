/*
 * Extends the tree table so that cells can hold SWT controls built by a
 * ControlableTableConfiguration, each placed on its cell with a TreeEditor. In full
 * single-controllable mode, only one transient editor exists at a time. It is made for a newly
 * added item, or on a left click once the click listener is installed. Otherwise, each refresh
 * walks every item recursively and keeps persistent editors in treeControlMap, keyed by TreeItem
 * and indexed by column. Call createTreeTable with a ControlableTableConfiguration and
 * setTreeTableController before any refresh, because editor creation reads both. Editors are
 * refreshed after refresh, expansion and sort, and setInput disposes them all.
 */
package com.dynatrace.diagnostics.sdk.ui.components.tree;

import com.dynatrace.diagnostics.sdk.ui.components.ControlEditorWrapperInterface;
import com.dynatrace.diagnostics.sdk.ui.components.SortNotificationListener;
import com.dynatrace.diagnostics.sdk.ui.components.internal.TreeControlEditorWrapper;
import com.dynatrace.diagnostics.sdk.ui.components.table.ControlableTableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

public class ControlableTreeTableComponent<T> extends TreeTableComponent<T> {
	
	/**
	 * Set only by createTreeTable; until then it is null, and refreshing or creating editors
	 * depends on it.
	 */
	private ControlableTableConfiguration<T> controlTableConfig;
	
	private ControlableTreeTableController<T> controlableTreeTableController;
	
	/**
	 * Holds the persistent editors per item. Each array is sized to the column count when first
	 * created, and its entries stay null for columns that get no editor.
	 */
	private final HashMap<TreeItem, TreeEditor[]> treeControlMap = new HashMap<TreeItem, TreeEditor[]>();
	
	/**
	 * The transient click or added-item editor; disposeSingleEditor runs before a new one is
	 * assigned, so at most one exists.
	 */
	private TreeEditor singleEditor;

	private final InternalSortNotificationListener internalSortNotificationListener = new InternalSortNotificationListener();
	
	/**
	 * When true, the recursive walk is skipped and only a newly added item gets an editor.
	 */
	private boolean isFullSingleControlable;

	/**
	 * Remembered so that editors created later take the last enabled state through
	 * setEditorControlEnabled.
	 */
	private boolean isEnabled = true;
	
	public ControlableTreeTableComponent(Composite parent, int style) {
		super(parent, style);
	}
	
	public ControlableTreeTableComponent(Composite parent, int style, IBaseLabelProvider labelProvider) {
		super(parent, style, labelProvider);
	}
	
	public ControlableTreeTableComponent(Composite parent, int style, IContentProvider contentProvider, IBaseLabelProvider labelProvider) {
		super(parent, style, contentProvider, labelProvider);
	}
	
	public ControlableTreeTableComponent(Composite parent, TreeViewer treeViewer, IContentProvider contentProvider, IBaseLabelProvider labelProvider) {
		super(parent, treeViewer, contentProvider, labelProvider);
	}
	
	@Override
	public void createTreeTable(TableConfiguration tableConfiguration) {
		createTreeTable(tableConfiguration, false);
	}
	
	/**
	 * Any configuration that is not a ControlableTableConfiguration is rejected with
	 * IllegalStateException. The configuration and the mode flag are stored before
	 * super.createTreeTable runs.
	 */
	public void createTreeTable(TableConfiguration tableConfiguration, boolean isSingleControlable) {
		if (!(tableConfiguration instanceof ControlableTableConfiguration)) {
			throw new IllegalStateException();
		}
		controlTableConfig = (ControlableTableConfiguration<T>) tableConfiguration;
		// Hash lookup makes the viewer map elements to their items through a hash table instead of
		// a linear search.
		treeViewer.setUseHashlookup(true);
		isFullSingleControlable = isSingleControlable;
		
		super.createTreeTable(tableConfiguration);
		tree.addTreeListener(new TreeListener() {
			public void treeCollapsed(TreeEvent e) {
			}

			public void treeExpanded(TreeEvent e) {
				// Expansion can show child items that have no editors yet, so the editors are
				// walked again with no item marked as added.
				refreshTreeTableEditorControlsRepaint(null);
			}
		});
		
		addSortNotificationListener(internalSortNotificationListener);
		// The click-to-edit listener is installed only in full single mode or when the
		// configuration is partially controllable.
		if (isFullSingleControlable || ((ControlableTableConfiguration<T>)tableConfiguration).isPartialControlable()) 
			initSingleControlListener();
	}
	
	
	
	/**
	 * Sets the controller, which also serves as the label provider of the tree viewer.
	 * 
	 * @param controlableTreeTableController
	 */
	public void setTreeTableController(ControlableTreeTableController<T> controlableTreeTableController) {
		this.controlableTreeTableController = controlableTreeTableController;
		treeViewer.setLabelProvider(controlableTreeTableController);
	}
	
	@Override
	public void setInput(Object input) {
		// Existing editors and controls are disposed before the new input replaces the items, so
		// none stays tied to the old content.
		disposeControlMap();
		treeViewer.setInput(input);
		refresh();
	}
	
	@Override
	public void refresh() {
		refreshItems(null);
	}
	
	/**
	 * The item is matched against each item's data by identity and flagged as newly added; null
	 * flags nothing.
	 */
	public void refreshItems(T addedItem) {
		super.refresh();
		refreshTreeTableEditorControls(addedItem);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		setEditorControlsEnabled(enabled);
	}
	
	/**
	 * The field is set first because setEditorControlEnabled reads it. Only the editors in
	 * treeControlMap are updated here, not singleEditor.
	 */
	public void setEditorControlsEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
		for (TreeEditor[] editors : treeControlMap.values()) {
			for (TreeEditor editor : editors) {
				setEditorControlEnabled(editor);
			}
		}
	}
	
	/**
	 * Null editors and missing or disposed controls are skipped. When enabling, the background is
	 * restored from the item, or from the tree if the item is gone. Disabling leaves the
	 * background as it is.
	 */
	private void setEditorControlEnabled(TreeEditor editor) {
		if (editor == null) {
			return;
		}
		Control control = editor.getEditor();
		if (control == null || control.isDisposed())
			return;
		control.setEnabled(isEnabled);
		if (isEnabled) {
			TreeItem item = editor.getItem();
			if (item == null || item.isDisposed()) {
				control.setBackground(tree.getBackground());
			}
			else
				control.setBackground(item.getBackground());
		}
	}
	
	private void refreshTreeTableEditorControlsRepaint(T addedItem) {
		refreshTreeTableEditorControls(addedItem);
	}
	
	/**
	 * The selection is read once, so every item's selected flag comes from the same snapshot. The
	 * cleanup of disposed items runs even when the tree is empty.
	 */
	private void refreshTreeTableEditorControls(T addedItem) {
		TreeItem[] items = tree.getItems();
		TreeItem[] currentSelectedItems = tree.getSelection();
		
		if (items != null && items.length > 0) {
			refreshTreeTableEditorControls(items, currentSelectedItems, addedItem);	
		}
		
		checkDisposedItems();
	}
	
	private void refreshTreeTableEditorControls(TreeItem[] items, TreeItem[] currentSelectedItems, T addedItem) {
		// In this mode only the items passed in are searched, not their children. The match puts
		// an editor in column 0 with state 1.
		if (isFullSingleControlable) {
			if (addedItem == null)
				return;
			TreeItem addedTreeItem = null;
			for (TreeItem item : items) {
				T data = getItemData(item);
				if (data != null && data == addedItem) {
					addedTreeItem = item;
					break;
				}
			}
			if (addedTreeItem != null) {
				// state 1 marks a newly added item
				createSingleTreeTableEditor(addedTreeItem, 0, 1);
			}
		}
		else {
			for (TreeItem item : items) {
				for (int columnIndex = 0; columnIndex < tree.getColumns().length; columnIndex++) {
					if (!controlTableConfig.isColumnEditable(columnIndex))
						continue;
					T data = getItemData(item);
					// Cells that the configuration reports as single-controllable get no
					// persistent editor; they are left to the click listener.
					if (data != null && !controlTableConfig.isSingleControlable(data, item, 0, columnIndex)) {
						TreeEditor[] editors = treeControlMap.get(item);
						if (editors == null) { 
							editors = new TreeEditor[tree.getColumns().length];
							treeControlMap.put(item, editors);	
						}
						TreeEditor editor = editors[columnIndex];
						// The control is created once per cell and reused; later refreshes only
						// update its data, state and enabled flag.
						if (editor == null) {
							editor = new TreeEditor(tree);
							editors[columnIndex] = editor;
							
							createEditorController(editor, item, columnIndex);
						}
						
						editor.setItem(editor.getItem());
						
						Control control = editor.getEditor();
						if (control != null) {
							control.setData(data);
							
							// state flags: 1 = newly added, 4 = selected
							int itemContolState = 0;
							if (addedItem != null && data == addedItem)
								itemContolState |= 1;
							if (isItemSelected(currentSelectedItems, item))
								itemContolState |= 4;
							
							controlTableConfig.refreshEditorController(data, item, control, itemContolState, columnIndex);
							setEditorControlEnabled(editor);
						}
					}
				}
				// Recursion carries the same selection snapshot and added item into every level of
				// the tree.
				TreeItem[] subItems = item.getItems();
				if (subItems != null && subItems.length > 0) {
					refreshTreeTableEditorControls(subItems, currentSelectedItems, addedItem);
				}
			}
		}
		
	}
	
	/**
	 * Compares by identity, which works because SWT returns the same TreeItem instances.
	 */
	private boolean isItemSelected(Item[] currentSelectedItems, Item item) {
		for (Item selectedItem : currentSelectedItems) {
			if (selectedItem == item) 
				return true;
		}
		return false;
	}
	
	/**
	 * Returns null when the item has no data or the configuration builds no control. The packed
	 * width becomes the editor's minimum width. Both focus gain and selection forward the hint
	 * text to the controller, so the controller must be set before this runs.
	 */
	private Control createEditorController(TreeEditor editor, TreeItem item, int columnIndex) {
		
		T data = getItemData(item);
		if (data == null)
			return null;
		
		Control control = controlTableConfig.createEditorController((ControlEditorWrapperInterface) new TreeControlEditorWrapper(tree), tree, editor, item, columnIndex, data);
		if (control == null)
			return null;
		
		control.pack();
		editor.minimumWidth = control.getSize().x;
		editor.setEditor(control, item, columnIndex);
		
		control.addFocusListener(new FocusAdapter() {
			public void focusGained(org.eclipse.swt.events.FocusEvent e) {
				String hintText = controlTableConfig.getEditorControllerHintText(control, columnIndex);
				if (hintText != null)
					controlableTreeTableController.notifyFocusControlChanged(hintText);
			}
		});
		
		control.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				String hintText = controlTableConfig.getEditorControllerHintText(control, columnIndex);
				if (hintText != null)
					controlableTreeTableController.notifyFocusControlChanged(hintText);
			}
		});
		
		controlableTreeTableController.notifyEditorControllerCreated(control, data, columnIndex);
		
		return control;
	}

	public boolean isFullSingleControlable() {
		return isFullSingleControlable;
	}
	
	/**
	 * Reacts only to button 1. The column is found by testing each cell's bounds; for example, a
	 * click inside column 2's rectangle gives index 2. A click outside every cell, or beside any
	 * item, does nothing.
	 */
	public void initSingleControlListener() {
		tree.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent event) {
				if (event.button != 1)
					return;
				
				Point pt = new Point(event.x, event.y);
				TreeItem item = tree.getItem(pt);
				if (item != null) {
					int columnIndex = -1;
					int n = tree.getColumnCount();
					for (int i = 0; i < n; i++) {
						Rectangle rect = item.getBounds(i);
						if (rect.contains(pt)) {
							columnIndex = i;
							break;
						}
					}
					
					if (columnIndex < 0) 
						return;
					
					createSingleTreeTableEditor(item, columnIndex, 0);
				}
			}
		});
	}
	
	/**
	 * The control disposes itself and refreshes the table when it loses focus, so this editor
	 * lives only while it has focus. State 4 is added when the item is selected at the moment of
	 * creation.
	 */
	private void createSingleTreeTableEditor(TreeItem item, int columnIndex, int itemContolState) {
		disposeSingleEditor();
		
		singleEditor = new TreeEditor(tree);
		final Control control = createEditorController(singleEditor, item, columnIndex);
		if (control == null)
			return;
		
		control.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) {
				disposeSingleEditor();
				refresh(true);
				refresh();
			}
			
			public void focusGained(FocusEvent e) {}
		});
		
		T data = getItemData(item);
		control.setData(data);
		if (isItemSelected(tree.getSelection(), item))
			itemContolState |= 4;
		controlTableConfig.refreshEditorController(data, item, control, itemContolState, columnIndex);
		
		setEditorControlEnabled(singleEditor);
	}
	
	/**
	 * The control is disposed explicitly because disposing an SWT ControlEditor does not dispose
	 * the control it holds.
	 */
	private void disposeSingleEditor() {
		if (singleEditor == null)
			return;
		
		if (singleEditor.getEditor() != null)
			singleEditor.getEditor().dispose();
		singleEditor.dispose();
		singleEditor = null;
	}
	
	@SuppressWarnings("unchecked")
	private T getItemData(Item item) {
		TreeNodeInterface treeNodeInterface = (TreeNodeInterface) item.getData();
		if (treeNodeInterface == null)
			return null;
		return (T) treeNodeInterface.getData();
	}
	
	/**
	 * Disposed keys are collected and removed after the loop, because removing them while
	 * iterating keySet would throw ConcurrentModificationException. Returns whether any entry was
	 * removed.
	 */
	private boolean checkDisposedItems() {
		ArrayList<TreeItem> disposedItems = new ArrayList<TreeItem>();
		
		for (TreeItem treeItem : treeControlMap.keySet()) {
			if (treeItem.isDisposed()) {
				disposedItems.add(treeItem);
				TreeEditor[] editors = treeControlMap.get(treeItem);
				if (editors != null) {
					for (TreeEditor editor : editors) {
						if (editor != null) {
							Control control = editor.getEditor();
							if (control != null)
								control.dispose();
							editor.dispose();
						}
					}
				}
			}
		}
		
		if (disposedItems.isEmpty())
			return false;
		
		for (TreeItem item : disposedItems) {
			treeControlMap.remove(item);
		}
		
		return true;
	}
	
	/**
	 * Disposes the single editor first, then every mapped item with its controls and editors, and
	 * finally empties the map.
	 */
	private void disposeControlMap() {
		disposeSingleEditor();
		
		for (Map.Entry<TreeItem, TreeEditor[]> entry : treeControlMap.entrySet()) {
			TreeItem treeItem = entry.getKey();
			TreeEditor[] treeEditors = entry.getValue();
	
			if (treeItem != null)
				treeItem.dispose();
			
			if (treeEditors != null) {
				for (TreeEditor editor : treeEditors) {
					if (editor != null) {
						Control control = editor.getEditor();
						Item item = editor.getItem();

						if (control != null)
							control.dispose();
						if (item != null)
							item.dispose();
						editor.dispose();
					}
				}
			}
		}
		
		treeControlMap.clear();
	}
	
	/**
	 * Only postSortEvent acts: sorting reorders the items, so the editor controls are refreshed
	 * afterwards.
	 */
	private class InternalSortNotificationListener implements SortNotificationListener {

		public void preSortEvent() {
		}

		public void postSortEvent() {
			refreshTreeTableEditorControlsRepaint(null);
		}
		
		public void selectionChanged(SelectionChangedEvent event) {
		}
	}
	
}
