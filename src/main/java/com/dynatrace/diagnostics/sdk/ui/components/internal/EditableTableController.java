/*
 * Runs a table whose cells can carry live editor controls. initViewer builds the viewer, applies
 * the configuration, then creates the editor component over the table widget and binds it to the
 * viewer. The viewer's callbacks for table updates and column creation or disposal are forwarded
 * to that component, and refresh and cell-editor lookups are delegated to it. On a running macOS
 * platform a display-wide key filter is added so that focus returns to the table's focus control
 * after arrow keys change the selection; the filter is removed when the table is disposed.
 */
package com.dynatrace.diagnostics.sdk.ui.components.internal;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.dashboard.internal.GroupedContextMenuManager;
import com.dynatrace.diagnostics.sdk.ui.components.ControlWrapperInterface;
import com.dynatrace.diagnostics.sdk.ui.components.EditableTableInterface;
import com.dynatrace.diagnostics.sdk.ui.components.FocusControlHintTextListener;
import com.dynatrace.diagnostics.sdk.ui.components.table.ControlableTableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;
import com.dynatrace.diagnostics.util.collections.New;

import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.IElementComparer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

class EditableTableController<T> extends TableController<T> implements EditableTableInterface<T> {

	/**
	 * Stays null until initViewer runs; the column notifications and refreshEditorControls do
	 * nothing while it is null.
	 */
	private EditableComponentImpl<Table, TableItem, TableEditor, T> componentImpl;
	private FocusControlHintTextListener hintTextListener;

	EditableTableController(ControlableTableConfiguration<T> tableConfiguration) {
		super(tableConfiguration);
	}

	@Override
	protected void initViewer(Composite parent, int style, boolean disposeColumns) {

		viewer = createViewer(parent, style, disposeColumns);
		((VirtualTableComponent) viewer).applyTableConfiguration(tableConfiguration);
		// The component is created only after the viewer exists and has its configuration, because
		// bind installs the comparer and the sort and filter listeners on that viewer.
		componentImpl = new TableControlableComponentImpl((Table) ((VirtualTableComponent) viewer).getTableWidget(), getConfiguration());
		componentImpl.bind((AbstractTableComponent) viewer);

		// The focus workaround below is installed only on a running macOS platform; on any other
		// platform setup ends here.
		if (!(Platform.isRunning() && "macosx".equals(Platform.getOS())))
			return;

		//On Mac OS X the focus is given back to the table when the selection
		//has been changed with the arrow keys.

		final class TraverseMarker {
			/**
			 * A mutable holder is needed because the anonymous listeners can only capture final
			 * locals, yet both must read and write this flag.
			 */
			public boolean arrowUsed = false;
		}

		//1. set the marker when arrows are used
		final TraverseMarker marker = new TraverseMarker();
		final Listener arrowFilter = new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Every KeyDown on the display overwrites the flag, so any key other than Up or
				// Down clears a pending arrow mark.
				marker.arrowUsed = (event.keyCode == SWT.ARROW_UP || event.keyCode == SWT.ARROW_DOWN);
			}
		};
		// The filter is registered on the whole display, not the table, which is why the dispose
		// listener below must remove it.
		ClientUtils.getClientActiveShell().getDisplay().addFilter(SWT.KeyDown, arrowFilter);

		//2. restore focus at selection change
		this.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// Focus is forced only when the last key pressed was an arrow; the flag is then
				// reset so that a later mouse-driven selection does not pull focus.
				if (!marker.arrowUsed)
					return;
				((VirtualTableComponent) viewer).getFocusControl().forceFocus();
				marker.arrowUsed = false;
			}

		});

		//3.remove filter at dispose
		((VirtualTableComponent) viewer).getTableWidget().addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				e.display.removeFilter(SWT.KeyDown, arrowFilter);
			}

		});

	}

	protected VirtualTableComponent<T> createViewer(Composite parent, int style, boolean disposeColumns) {
		return new InternalVirtualTableComponent(parent, style, disposeColumns);
	}

	protected final class InternalVirtualTableComponent extends VirtualTableComponent<T> {

		private List<IAction> menuActions = New.ArrayList();


		protected InternalVirtualTableComponent(Composite parent, int style, boolean disposeColumns) {
			super(parent, style, disposeColumns);
		}

		@Override
		protected int checkStyle(int style) {
			return (super.checkStyle(style) & ~SWT.VIRTUAL) | SWT.FULL_SELECTION;
		}

		@Override
		protected TableComponentLabelProvider<T> createLabelProvider(TableConfiguration<T> configuration) {

			return new TableComponentLabelProvider<T>(configuration, getControlWrapper()) {

				@Override
				protected String getObjectText(Object element, int columnIndex) {

					// A null text leaves the cell empty wherever shouldShowText reports that a
					// persistent editor control covers it.
					if (!shouldShowText(EditableTableController.this.getConfiguration(),
							InternalVirtualTableComponent.this.getControlWrapper(), (T) element, columnIndex)) {
						return null;
					}

					return super.getObjectText(element, columnIndex);
				}

			};
		}

		@Override
		protected int getDataModelSize() {
			return EditableTableController.this.internalDataModel.size();
		}

		@Override
		protected IStructuredContentProvider createContentProvider() {
			return new TableComponentContentProvider() {

				@Override
				public Object[] getTableContent() {
					return EditableTableController.this.internalDataModel.getDataObjects();
				}

			};
		}

		@Override
		protected void notifyTableUpdated() {
			//implicitly invokes EditableComponentImpl::updateEditors() to re-initialize or update cell editors
			EditableTableController.this.refreshEditorControls();
		}

		@Override
		protected void notifyColumnWillBeDisposed(Item column, int columnIndex) {
			// Column editors are removed and shifted before the superclass handles the disposal,
			// while the column index still matches the editor arrays.
			EditableTableController.this.notifyColumnWillBeDisposed(column, columnIndex);
			super.notifyColumnWillBeDisposed(column, columnIndex);
		}

		@Override
		protected void notifyColumnWasCreated(Item column, int columnIndex) {
			EditableTableController.this.notifyColumnWasCreated(column, columnIndex);
		}

		public void addMenuAction(IAction action) {
			menuActions.add(action);
		}

		@Override
		protected void styleContextMenu(GroupedContextMenuManager mgr) {
			super.styleContextMenu(mgr);
			// Each action is added after the base menu styling, in the "controlActionGroup_Begin"
			// group.
			for (IAction action : menuActions)
				mgr.add(action, "controlActionGroup_Begin");
		}

	}

	private ControlableTableConfiguration<T> getConfiguration() {
		return (ControlableTableConfiguration<T>) tableConfiguration;
	}

	@Override
	public final void setElementComparer(IElementComparer comparer) {
		componentImpl.applyComparer((AbstractTableComponent) viewer, comparer);
	}

	@Override
	public void refresh(T element) {
		componentImpl.refreshFor(element);
	}

	@Override
	protected void internalRefreshViewer() {
		// Goes through the component so that editors are rebuilt after the viewer refresh; the
		// component calls back into refreshViewer for the viewer part.
		componentImpl.refreshAll();
	}

	protected void notifyColumnWillBeDisposed(Item column, int columnIndex) {
		if (componentImpl != null)
			componentImpl.removeColumnEditors(column, columnIndex);
	}

	protected void notifyColumnWasCreated(Item column, int columnIndex) {
		if (componentImpl != null)
			componentImpl.insertColumnEditors(column, columnIndex);
	}


	@Override
	public void setFocusControlHintTextListener(FocusControlHintTextListener hintTextListener) {
		this.hintTextListener = hintTextListener;
	}



	private class TableControlableComponentImpl extends EditableComponentImpl<Table, TableItem, TableEditor, T> {

		private TableControlableComponentImpl(Table parent, ControlableTableConfiguration<T> configuration) {
			super(parent, new TableControlEditorWrapper(parent), configuration);
		}

		@Override
		protected void setSelectedObject(T objectToSelect) {
			// The component calls this inside selectQuietly, with its editor refresh suspended, so
			// that selecting a row from an editor's focus does not rebuild the editors.
			EditableTableController.this.setSelectedObject(objectToSelect);
		}

		@Override
		protected void refreshViewer() {
			// Calls the superclass method directly; calling this class's internalRefreshViewer
			// would go back through refreshAll and recurse.
			EditableTableController.super.internalRefreshViewer();
		}

		@Override
		protected void disableRedraw() {
			((VirtualTableComponent) EditableTableController.this.viewer).disableRedraw();
		}

		@Override
		protected void enableRedraw() {
			((VirtualTableComponent) EditableTableController.this.viewer).enableRedraw();
		}

		@Override
		protected T getData(TableItem item) {
			// Each table item holds its row element as its data.
			@SuppressWarnings("unchecked")
			T data = (T) item.getData();
			return data;
		}

		@Override
		protected void notifyFocusControlChanged(String token) {
			// Hint text is dropped when no listener has been set.
			if (hintTextListener != null)
				hintTextListener.notifyFocusControlChanged(token);
		}

	}

	@Override
	public Control getCellEditor(int rowIndex, int columnIndex) {
		return componentImpl.getCellEditor(rowIndex, columnIndex);
	}

	@Override
	public Control getCellEditor(Item row, int columnIndex) {
		return componentImpl.getCellEditor(row, columnIndex);
	}

	@Override
	public Control getCellEditor(T data, int columnIndex) {
		return componentImpl.getCellEditor(data, columnIndex);
	}


	@Override
	public void refreshEditorControls() {
		if (componentImpl != null)
			componentImpl.refreshEditors();
	}

	static <T> boolean shouldShowText(ControlableTableConfiguration<T> configuration, ControlWrapperInterface<Composite, Item> wrapper, T data,
			int columnIndex) {

		// The control column index is first mapped to the configuration's column index, which both
		// configuration checks below use.
		int columnIndex2 = wrapper.lookupIndexForColumn(columnIndex);
		boolean forceControl = configuration.isSingleControlable()
				|| configuration.isSingleControlable(data, null, 0, columnIndex2);
		boolean editable = configuration.isColumnEditable(columnIndex2);
		// Text is shown when the whole table is single-controlable, when this cell is
		// single-controlable, or when the column is not editable. Only an editable column in the
		// persistent-editor mode returns false; for example, an editable column whose cell is not
		// single-controlable hides its text behind the editor control.
		if (forceControl || !editable)
			return true;
		return false;
	}


}
