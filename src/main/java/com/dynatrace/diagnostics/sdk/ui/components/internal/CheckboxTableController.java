/*
 * Extends the table controller with a checkbox column whose marks mirror each record's own checked
 * flag. A check-state provider reads that flag, and an internal listener writes user clicks back
 * into it. The inner component builds a CheckboxTableViewer, adds Check All and Uncheck All to the
 * context menu, and tells registered extended listeners about bulk changes. Because the records
 * hold the state, checked records are found by scanning the model. Outside listeners can only be
 * added after initViewer has created the component; before that, add and remove do nothing.
 */
package com.dynatrace.diagnostics.sdk.ui.components.internal;

import com.dynatrace.diagnostics.sdk.dashboard.internal.GroupedContextMenuManager;
import com.dynatrace.diagnostics.sdk.ui.actions.AbstractAction;
import com.dynatrace.diagnostics.sdk.ui.actions.DetailsAction;
import com.dynatrace.diagnostics.sdk.ui.components.CheckboxTableInterface;
import com.dynatrace.diagnostics.sdk.ui.components.details.SummaryDetailsProvider;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;
import com.dynatrace.diagnostics.util.collections.New;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ICheckStateProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Table;

class CheckboxTableController<T extends CheckableInterface> extends TableController<T> implements
		CheckboxTableInterface<T> {

	protected TableConfiguration<T> tableConfig;

	/**
	 * Stays null until initViewer runs, and initViewer then also stores it as the inherited
	 * viewer.
	 */
	private CheckableTableComponent checkableTableComponent;

	CheckboxTableController(TableConfiguration<T> tableConfiguration) {
		super(tableConfiguration);
		this.tableConfig = tableConfiguration;
	}

	public void addCheckStateListener(IExtendedCheckStateListener checkBoxTableListener) {
		if (checkableTableComponent != null) {
			checkableTableComponent.addCheckStateListener(checkBoxTableListener);
		}
	}

	public void removeCheckStateListener(IExtendedCheckStateListener checkBoxTableListener) {
		if (checkableTableComponent != null) {
			checkableTableComponent.removeCheckStateListener(checkBoxTableListener);
		}
	}
	
	/**
	 * Reads each record's own flag from the model's source data rather than asking the viewer, and
	 * returns a new set on each call.
	 */
	public Set<T> getCheckedRecords() {
		Set<T> checkedRecords = New.HashSet();
		for (T record : internalDataModel.getSourceData()) {
			if (record.isChecked()) {
				checkedRecords.add(record);
			}
		}
		return checkedRecords;
	}

	@Override
	protected void initViewer(Composite parent, int style, boolean disposeColumns) {
		this.checkableTableComponent = new CheckableTableComponent(parent, style, disposeColumns);
		this.checkableTableComponent.applyTableConfiguration(tableConfiguration);
		final Table table = checkableTableComponent.getTable();
		// The scroll handling is skipped when the component supplies no table.
		if (table != null) {

			final ScrollBar horizontalBar = table.getHorizontalBar();
			final SelectionAdapter selectionAdapter = new SelectionAdapter() {

				public void widgetSelected(SelectionEvent e) {
					// Only events whose detail is SWT.NONE force the update and redraw; other
					// details, such as SWT.DRAG while the thumb is being dragged, are ignored.
					if (e.detail == SWT.NONE) {
						table.update();
						table.redraw();
					}
				}
			};
			if (horizontalBar != null) {
				horizontalBar.addSelectionListener(selectionAdapter);
				// Unhooks the adapter when the scroll bar is disposed, so the listener pair is
				// cleaned up together.
				horizontalBar.addDisposeListener(new DisposeListener() {

					public void widgetDisposed(DisposeEvent e) {
						horizontalBar.removeSelectionListener(selectionAdapter);
					}
				});
			}
		}
		// Assigned last, after the configuration and the scroll handling are in place.
		viewer = checkableTableComponent;
	}

	private final class CheckableTableComponent extends InternalVirtualTableComponent {

		private CheckboxTableViewer checkboxViewer;
		private AbstractAction checkAllAction = new CheckAllAction();
		private AbstractAction unCheckAllAction = new UnCheckAllAction();
		/**
		 * Created on first use. It holds only the extended listeners so that bulk changes can
		 * reach them; single-row events go through the viewer itself.
		 */
		private List<IExtendedCheckStateListener> checkStateListeners;

		private CheckableTableComponent(Composite parent, int style, boolean disposeColumns) {
			super(parent, style, disposeColumns);
		}

		/**
		 * Registers the listener in two places: with the viewer for single-row check events and in
		 * the local list for check-all events. A null listener is ignored, and adding the same
		 * listener twice puts it in the list twice.
		 */
		public void addCheckStateListener(IExtendedCheckStateListener checkBoxTableListener) {
			if (checkBoxTableListener != null) {
				checkboxViewer.addCheckStateListener(checkBoxTableListener);
				if (checkStateListeners == null) {
					checkStateListeners = new ArrayList<IExtendedCheckStateListener>();
				}
				checkStateListeners.add(checkBoxTableListener);
			}
		}
		
		/**
		 * ArrayList.remove drops only the first matching entry from the local list.
		 */
		public void removeCheckStateListener(IExtendedCheckStateListener checkBoxTableListener) {
			if (checkBoxTableListener != null) {
				checkboxViewer.removeCheckStateListener(checkBoxTableListener);
				if (checkStateListeners != null) {
					checkStateListeners.remove(checkBoxTableListener);
				}
			}
		}

		/**
		 * Only the two bulk actions call this, after every record has been updated; listeners are
		 * called in the order they were registered.
		 */
		private void fireAllCheckStateChanged(boolean state) {
			if (checkStateListeners != null) {
				for (IExtendedCheckStateListener checkBoxTableListener : checkStateListeners) {
					checkBoxTableListener.allCheckStateChanged(state);
				}
			}
		}
		

		@Override
		protected TableViewer createViewer(Composite parent, int style) {
			Table table = new Table(parent, checkStyle(style));
			// Kept in a field because the check listener, the state provider, the menu and the
			// bulk actions all use the checkbox viewer directly.
			checkboxViewer = new CheckboxTableViewer(table) {
				@Override
				protected void preservingSelection(Runnable updateCode) {
					// Runs the update without the selection save and restore that JFace normally
					// wraps around it.
					updateCode.run();
				}
				
				@Override
				protected void inputChanged(Object input, Object oldInput) {
					super.inputChanged(input, oldInput);
					// Fits the columns again each time new input is set.
					packFitColumns();
				}
			};
			return checkboxViewer;
		}

		/**
		 * Writes the flag into every record returned by getData, then refreshes so that the state
		 * provider reads each row's flag again.
		 */
		protected void setCheckedAll(boolean checked) {
			for (T record : CheckboxTableController.this.getData()) {
				record.setChecked(checked);
			}
			checkboxViewer.refresh();
		}

		@Override
		protected void styleContextMenu(GroupedContextMenuManager mgr) {
			super.styleContextMenu(mgr);
			final DetailsAction detailsAction = createDetailsAction();
			// Enablement is recomputed each time the menu opens, because rows and check marks
			// change between openings.
			mgr.addMenuListener(new IMenuListener() {

				
				public void menuAboutToShow(IMenuManager manager) {
					if (detailsAction != null) {
						// Details applies to exactly one selected row.
						detailsAction.setEnabled(getSelectionCount() == 1);
					}

					int count = CheckboxTableController.this.getData().size();
					// With 5 rows and 2 checked, both actions are enabled. With 5 of 5 checked,
					// only Uncheck All is enabled. With no rows, neither is.
					checkAllAction.setEnabled(count > 0 && checkboxViewer.getCheckedElements().length < count);
					unCheckAllAction.setEnabled(count > 0 && checkboxViewer.getCheckedElements().length > 0);
				}
			});
			// Details is added only when both a summary provider and a configuration exist.
			if (detailsAction != null) {
				mgr.add(detailsAction, "customActionGroup_Begin");
			}
			mgr.add(checkAllAction, "controlActionGroup_Begin");
			mgr.add(unCheckAllAction, "controlActionGroup_Begin");
		}

		private DetailsAction<T> createDetailsAction() {
			SummaryDetailsProvider<T> provider = getSummaryDetailsProvider();
			TableConfiguration<T> tableConfiguration = getTableConfiguration();
			boolean gotProviderAndConfig = provider != null && tableConfiguration != null;
			return gotProviderAndConfig
					? new DetailsAction<T>(provider, this, tableConfiguration)
					: null;
		}

		/**
		 * Registers custom internal listeners for checkBoxes and applies custom
		 * providers, and delegates LabelProvider-handling to

		 * @see com.dynatrace.diagnostics.sdk.ui.components.internal.TableController.InternalVirtualTableComponent#createLabelProvider(com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration)
		 */
		@Override
		protected TableComponentLabelProvider<T> createLabelProvider(TableConfiguration<T> tableConfiguration) {
			// Register custom internal listeners
			checkboxViewer.addCheckStateListener(new ICheckStateListener() {

				public void checkStateChanged(CheckStateChangedEvent event) {
					// Copies each user click into the record, so the record and not the viewer
					// holds the state. An element that is not a CheckableInterface makes the cast
					// throw ClassCastException.
					CheckableInterface.class.cast(event.getElement()).setChecked(event.getChecked());
				}
			});
			// Makes the viewer draw each row's box from the record's flag, and never as grayed.
			checkboxViewer.setCheckStateProvider(new ICheckStateProvider() {

				public boolean isGrayed(Object arg0) {
					return false;
				}

				public boolean isChecked(Object element) {
					return CheckableInterface.class.cast(element).isChecked();
				}
			});
			return super.createLabelProvider(tableConfiguration);
		}

		/*
		 * (non-Javadoc)
		 * 

		 * @see com.dynatrace.diagnostics.sdk.ui.components.internal.TableController.InternalVirtualTableComponent#getDataModelSize()
		 */
		@Override
		protected int getDataModelSize() {
			// Both the row count and the content come from the controller's internalDataModel, so
			// they describe the same rows.
			return internalDataModel.size();
		}

		/*
		 * (non-Javadoc)
		 * 

		 * @see com.dynatrace.diagnostics.sdk.ui.components.internal.TableController.InternalVirtualTableComponent#createContentProvider()
		 */
		@Override
		protected IStructuredContentProvider createContentProvider() {
			return new TableComponentContentProvider() {
				
				public Object[] getTableContent() {
					return internalDataModel.getDataObjects();
				}
			};
		}

		private final class CheckAllAction extends AbstractAction {

			private CheckAllAction() {
				setImage("vtree/checkon.gif");
				setText(Messages.CheckboxTableController_ACTION_CKECK_ALL);
			}

			@Override
			public void run() {
				// Order matters: records are updated and the viewer refreshed first, listeners
				// hear of the change next, and the table is updated last.
				setCheckedAll(true);
				fireAllCheckStateChanged(true);
				updateTable();
			}
		}

		private final class UnCheckAllAction extends AbstractAction {

			private UnCheckAllAction() {
				setImage("vtree/checkoff.gif");
				setText(Messages.CheckboxTableController_ACTION_UNCHECK_ALL);
			}

			@Override
			public void run() {
				// Same order as Check All, with the flag set to false.
				setCheckedAll(false);
				fireAllCheckStateChanged(false);
				updateTable();
			}
		}

	}

}
