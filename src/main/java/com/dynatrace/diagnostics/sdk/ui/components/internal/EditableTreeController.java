package com.dynatrace.diagnostics.sdk.ui.components.internal;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.ui.components.EditableTreeInterface;
import com.dynatrace.diagnostics.sdk.ui.components.FocusControlHintTextListener;
import com.dynatrace.diagnostics.sdk.ui.components.table.ControlableTableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Tree controller whose cells host editor controls managed by an EditableComponentImpl. The table
 * configuration must be a ControlableTableConfiguration, and checkTableConfiguration rejects
 * anything else.
 */
class EditableTreeController<T> extends TreeComponent<T> implements EditableTreeInterface<T> {

	/**
	 * Remembers whether the last pressed key was the up or down arrow key.
	 */
	private final class TraverseMarker {

		public boolean arrowUsed = false;
	}

	@Override
	protected void initViewer(Composite parent, int style) {
		super.initViewer(parent, style);
		// Hash lookup lets the viewer map a data object to its item without scanning, which
		// per-object refreshes and editor lookups rely on.
		getViewer().setUseHashlookup(true);
		((Tree) getTreeControl()).addTreeListener(new TreeListener() {

			@Override
			public void treeCollapsed(TreeEvent e) {
			}

			@Override
			public void treeExpanded(TreeEvent e) {
				// Children made visible by expanding have no editors yet, so editors are refreshed
				// on every expand. Nothing is needed on collapse.
				editableComponent.refreshEditors();
			}
		});

		/*
		 * On macOS, a key filter records whether an arrow key was pressed. If the selection then changes,
		 * the focus is forced back to the tree.
		 */
		if (Platform.isRunning() && "macosx".equals(Platform.getOS())) {
			// Shared between the key filter and the selection listener. It is set by the last
			// KeyDown event and cleared once focus has been forced back.
			final TraverseMarker traverseMarker = new TraverseMarker();
			final Listener listener = new Listener() {

				@Override
				public void handleEvent(Event event) {
					traverseMarker.arrowUsed = event.keyCode == SWT.ARROW_UP || event.keyCode == SWT.ARROW_DOWN;
				}
			};

			// This is a display-wide filter, so it sees every KeyDown event in the application and
			// not only those of this tree. It must be removed on dispose.
			ClientUtils.getClientActiveShell().getDisplay().addFilter(SWT.KeyDown, listener);

			addSelectionChangedListener(new ISelectionChangedListener() {

				@Override
				public void selectionChanged(SelectionChangedEvent event) {
					if (traverseMarker.arrowUsed) {
						// Brings focus back to the tree after an arrow-key selection change, for
						// example when a cell editor has taken it. The flag is then reset so that
						// mouse selections do not steal focus.
						EditableTreeController.this.getViewer().getControl().forceFocus();
						traverseMarker.arrowUsed = false;
					}
				}
			});

			getViewer().getControl().addDisposeListener(new DisposeListener() {

				@Override
				public void widgetDisposed(DisposeEvent e) {
					// The filter is removed from the display of the disposed tree, which is the
					// display it was registered on.
					e.display.removeFilter(SWT.KeyDown, listener);
				}
			});
		}
	}

	@Override
	protected int checkStyle(int style) {
		// Full-row selection is always forced on, whatever style the caller passed.
		return super.checkStyle(style) | SWT.FULL_SELECTION;
	}

	@Override
	protected void checkTableConfiguration(TableConfiguration<T> configuration) {
		// The cast in updateDefaultMenuItem depends on this check, which happens when the
		// configuration is set.
		if (!(configuration instanceof ControlableTableConfiguration<?>)) {
			throw new IllegalArgumentException("TableConfiguration has to be type of ControlableTableConfiguration");
		}
	}

	@Override
	protected boolean useObjectTextOfLabelProvider(Object element, int columnIndex) {
		// Cell text rendering is shared with EditableTableController, so table and tree decide
		// alike whether a cell shows its text or its editor.
		return EditableTableController.shouldShowText(updateDefaultMenuItem(), getControlWrapper(), getTypedDataObject(element), columnIndex);
	}

	/**
	 * The internal management for editors
	 */
	private EditableComponentImpl<Tree, TreeItem, TreeEditor, T> editableComponent;

	EditableTreeController(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected void initializeTreeTable(TableConfiguration<T> tableConfiguration) {
		super.initializeTreeTable(tableConfiguration);
		// This can only run after super.initializeTreeTable, because the configuration it reads is
		// set there. Until it runs, editableComponent is null, and refresh, internalRefreshViewer
		// and getCellEditor would throw.
		editableComponent = new TreeControlableComponentImpl((Tree) getTreeControl(), updateDefaultMenuItem());
		editableComponent.bind(this);
	}

	@Override
	public void refresh(T dataObject) {
		editableComponent.refreshFor(dataObject);
	}

	@Override
	public void refreshEditorControls() {
		// Guarded because notifyTableUpdated can fire before initializeTreeTable has created the
		// component.
		if (null != editableComponent) {
			editableComponent.refreshEditors();
		}
	}

	@Override
	protected void notifyTableUpdated() {
		refreshEditorControls();
		// Editors are refreshed before listeners hear about the update, so listeners see current
		// editor controls.
		super.notifyTableUpdated();
	}

	@Override
	protected void internalRefreshViewer() {
		// Refreshing the viewer is routed through the editor component so it can manage editors
		// around the refresh. The component then calls back into refreshViewer.
		editableComponent.refreshAll();
	}

	private class TreeControlableComponentImpl extends EditableComponentImpl<Tree, TreeItem, TreeEditor, T> {

		private TreeControlableComponentImpl(Tree table, ControlableTableConfiguration<T> configuration) {
			super(table, new TreeControlEditorWrapper(table), configuration);
		}

		@Override
		protected void disableRedraw() {
			EditableTreeController.this.disableRedraw();
		}

		@Override
		protected void enableRedraw() {
			EditableTreeController.this.enableRedraw();
		}

		@Override
		protected void refreshViewer() {
			/* refresh through the base implementation, not through this controller's override */
			EditableTreeController.this.selectAll();
		}

		@Override
		protected void setSelectedObject(T dataObject) {
			// Checked twice, because the controller may be disposed between scheduling and running
			// on the UI thread.
			if (EditableTreeController.this.isDisposed()) {
				return;
			}
			// Selected at once, as the editable table does, while the editors are kept from being rebuilt.
			EditableTreeController.this.setSelectedObject(dataObject);

			// The refresh is deferred with asyncExec so it does not run inside the current event
			// or editor callback.
			EditableTreeController.this.getTreeControl().getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {
					if (EditableTreeController.this.isDisposed()) {
						return;
					}
					TreeControlableComponentImpl.this.refreshViewer();
				}
			});
		}

		@Override
		protected T getData(TreeItem item) {
			return EditableTreeController.this.getTypedDataObject(item.getData());
		}

		@Override
		protected void notifyFocusControlChanged(String focusHintText) {
			if (focusHintListener != null) {
				focusHintListener.notifyFocusControlChanged(focusHintText);
			}
		}
	}

	/**
	 * @param rowIndex the row index of the table to get the editor control from (0-based)
	 * @param columnIndex the column index of the row to get the editor control from (0-based)
	 * 
	 * @return the editor control
	 */
	@Override
	public Control getCellEditor(int rowIndex, int columnIndex) {
		return editableComponent.getCellEditor(rowIndex, columnIndex);
	}

	/**
	 * @param item - the item to get the editor control from
	 * @param columnIndex - the column index of the row to get the editor control from (0-based)
	 * 
	 * @return the editor control
	 */
	@Override
	public Control getCellEditor(Item item, int columnIndex) {
		return editableComponent.getCellEditor(item, columnIndex);
	}

	/**
	 * Returns the editor control in the column of the dataobject.
	 * 
	 * @param dataObject the dataobject to receive the control from
	 * @param column the number of the column in which the editor control should be returned.
	 * @return the editor control
	 */
	@Override
	public Control getCellEditor(T dataObject, int column) {
		return editableComponent.getCellEditor(dataObject, column);
	}

	/**
	 * This bypasses this class's override and calls TreeComponent's viewer refresh directly. The
	 * name does not describe what it does.
	 */
	private void selectAll() {
		super.internalRefreshViewer();
	}

	private FocusControlHintTextListener focusHintListener;

	@Override
	public void setFocusControlHintTextListener(FocusControlHintTextListener focusHintListener) {
		this.focusHintListener = focusHintListener;
	}

	@SuppressWarnings("unchecked")
	private ControlableTableConfiguration<T> updateDefaultMenuItem() {
		// Unchecked cast that is safe only because checkTableConfiguration enforces the type.
		return (ControlableTableConfiguration<T>) getTableConfiguration();
	}

	@Override
	protected void notifyColumnWillBeDisposed(Item columnControl, int index) {
		// remove the editors of the column before the tree column itself is disposed
		editableComponent.removeColumnEditors(columnControl, index);
		// The order matters: editors are detached while the column still exists.
		super.notifyColumnWillBeDisposed(columnControl, index);
	}

	@Override
	protected void notifyColumnWasCreated(Item columnControl, int index) {
		// insert the editors of the new column before the normal notification continues
		editableComponent.insertColumnEditors(columnControl, index);
		// Editors are inserted first, so super's listeners see a column that already has its
		// editors.
		super.notifyColumnWasCreated(columnControl, index);
	}
}
