/*
 * Builds an SWT panel where the user moves grouping columns from a drop-down of available columns
 * into a table of selected columns, and removes them again with a button or the table's delete
 * action. Every change goes through setSelectedColumns, which rebuilds the drop-down as the
 * available columns minus the selection, puts the list into the table, writes it back into the
 * shared AnalyzerParameters, refreshes the "group by" text and recomputes enabled states.
 * createControl must run before init, because init reads and updates the widgets. The
 * customGrouping flag, set by setEnabled, decides whether any editing control is enabled.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.analytics.AnalyzerGroupingHelper;
import com.dynatrace.diagnostics.sdk.analytics.AnalyzerParameters;
import com.dynatrace.diagnostics.sdk.analytics.AnalyzerParameters.GroupingColumn;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.ui.actions.AbstractAction;
import com.dynatrace.diagnostics.sdk.ui.actions.AbstractButtonBarAction;
import com.dynatrace.diagnostics.sdk.ui.actions.ButtonBarAction;
import com.dynatrace.diagnostics.sdk.ui.components.internal.UIComponentFactory;
import com.dynatrace.diagnostics.sdk.ui.components.table.SingleColumnTableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableItemManager;
import com.dynatrace.diagnostics.sdk.ui.utils.ScaleUtils;

import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Component for selecting columns by which to group.
 */
public class AnalyzerParameterGroupingComponent {
	
	/** The container. */
	private Composite container;
	
	/** Whether grouping is custom. */
	private boolean customGrouping;
	
	/** The available columns Combo. */
	private ComboComponent<String> availableColumnsCombo;
	
	/** The selected columns Table. */
	private TableControllerInterface<String> selectedColumnsTable;
	
	/** Label displaying the grouping columns. */
	private Label groupByLabel;

	/** Add button. */
	private Button addButton;
	
	/** Remove button. */
	private Button removeButton;
	
	/** The parameters. */
	private AnalyzerParameters parameters;
	
	// ---------------------------------------------------------------------------------
	
	/**
	 * Creates the control.
	 *
	 * @param parent the parent
	 * @return the composite
	 */
	public Composite createControl(Composite parent) {
		container = new Composite(parent, SWT.NULL);
		container.setData(this.getClass());
		container.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).create());
		// Two equal columns with a 5 pixel margin; the only child, mainContainer, spans both.
		container.setLayout(GridLayoutFactory.fillDefaults().margins(5, 5).numColumns(2).equalWidth(true).create());
		buildLayout(container);
		return container;
	}

	/** Builds the layout. */
	private void buildLayout(Composite parent) {
		Composite mainContainer = new Composite(parent, SWT.NULL);
		mainContainer.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).span(2, 2).create());
		// Three columns per row: a label, the main control, then a button; children are placed in
		// creation order, so the creation order below defines the grid.
		mainContainer.setLayout(GridLayoutFactory.swtDefaults().numColumns(3).create());
		
		Label label = new Label(mainContainer, SWT.NULL);
		label.setText(Messages.AnalyzerParameterGroupingComponent_AVAILABLE_COLUMNS);

		// Read-only, so the user can only pick entries that setSelectedColumns put in.
		availableColumnsCombo = new ComboComponent<>(mainContainer, SWT.DROP_DOWN | SWT.READ_ONLY, false);
		availableColumnsCombo.getComboComponent().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		createAddButton(mainContainer);
		
		// Second row starts here: label, table wrapper, remove button.
		Label selectedCollumnsLabel = new Label(mainContainer, SWT.NULL);
		selectedCollumnsLabel.setLayoutData(GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.BEGINNING).create());
		selectedCollumnsLabel.setText(Messages.AnalyzerParameterGroupingComponent_SELECTED_COLUMNS);
		
		Composite tableWrapper = new Composite(mainContainer, SWT.NULL);
		tableWrapper.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		tableWrapper.setLayout(GridLayoutFactory.fillDefaults().create());
		
		// fixed height hint for the selected columns table
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Fixed height of 78 keeps the table from growing with its content; it still fills the
		// width of its cell.
		layoutData.heightHint = 78;
		selectedColumnsTable = UIComponentFactory.createTable(new LabelTableConfiguration(), tableWrapper,
				SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI | SWT.BORDER);
		selectedColumnsTable.setLayoutData(layoutData);
		ScaleUtils.tagControlAsScaled(selectedColumnsTable.getControlWrapper());
		// Header and grid lines are hidden because the table has a single column of display names.
		selectedColumnsTable.setHeaderAndLinesVisible(false, false);
		
		// Created after the table wrapper so it lands in the third column of the second row.
		createRemoveButton(mainContainer);		
		// MyItemManager.setEnabled reads removeButton, so the button is created before the manager
		// is installed.
		selectedColumnsTable.setTableItemManager(new MyItemManager());		
		
		Label groupLabelPrefix = new Label(mainContainer, SWT.NULL);
		groupLabelPrefix.setLayoutData(GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.BEGINNING).create());
		groupLabelPrefix.setText(Messages.AnalyzerParameterGroupingComponent_GROUPING);
		
		// Wraps long grouping text and spans the last two columns of the third row.
		groupByLabel = new Label(mainContainer, SWT.WRAP | SWT.LEFT);
		groupByLabel.setLayoutData(GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, false).span(2, 1).create());
		groupByLabel.setText(""); //$NON-NLS-1$
	}

	/**
	 * Creates the "add" button.
	 *
	 * @param parent the parent
	 */
	private void createAddButton(Composite parent) {
		addButton = new Button(parent, SWT.PUSH);
		addButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
		addButton.setImage(ImageManager.instance().getImage("add.gif")); //$NON-NLS-1$
		addButton.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent event) {
				// Null when nothing is picked in the drop-down, in which case the click does
				// nothing.
				String selected = availableColumnsCombo.getSelection();
				if (selected != null) {
					List<String> newList = selectedColumnsTable.getData();
					// The chosen column is appended after the already selected ones;
					// setSelectedColumns then drops it from the drop-down.
					newList.add(selected);
					setSelectedColumns(newList);
				}
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				// Default selection is handled exactly like a normal click.
				widgetSelected(event);
			}
		});
	}
	
	/**
	 * Creates the "remove" button.
	 *
	 * @param parent the parent
	 */
	private void createRemoveButton(Composite parent) {
		removeButton = new Button(parent, SWT.PUSH);
		removeButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
		removeButton.setImage(ImageManager.instance().getImage("delete.gif")); //$NON-NLS-1$
		// Starts disabled; only MyItemManager.setEnabled turns it on, when custom grouping is
		// active and table rows are selected.
		removeButton.setEnabled(false);
		removeButton.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent event) {
				List<String> selected = selectedColumnsTable.getSelectedObjects();
				if (!selected.isEmpty()) {
					List<String> newList = selectedColumnsTable.getData();
					// removeAll drops every entry equal to a selected column, then the shortened
					// list is applied like any other change.
					newList.removeAll(selected);
					setSelectedColumns(newList);
				}
				
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				widgetSelected(event);
				
			}
		});
	}
	
	// ---------------------------------------------------------------------------------

	/**
	 * Initializes the grouping panel.
	 *
	 * @param parameters the parameters to set.
	 */
	protected void init(AnalyzerParameters parameters) {
		// Must be stored first, because setSelectedColumns reads the available columns from it.
		this.parameters = parameters;
		setSelectedColumns(parameters.getSelectedColumnsForGrouping());
		// Called after setSelectedColumns so the final enabled state uses both the new flag and
		// the rebuilt drop-down item count.
		setEnabled(parameters.isCustomGrouping());
	}
	
	/**
	 * Sets the selected columns.
	 *
	 * @param selectedColumns the selected columns
	 */
	protected void setSelectedColumns(List<String> selectedColumns) {
		// The drop-down is rebuilt from scratch on every change. Example: available columns A, B,
		// C with [B] selected leaves A and C, keyed by internal name and shown by display name.
		availableColumnsCombo.removeAll();
		List<GroupingColumn> availableColumns = parameters.getAvailableColumnsForGrouping();
		for (GroupingColumn availableColumn : availableColumns) {
			if (!selectedColumns.contains(availableColumn.getInternalName())) {
				availableColumnsCombo.addItem(availableColumn.getInternalName(), availableColumn.getDisplayName());
			}
		}
		// Items added in the loop are applied in one step after it.
		availableColumnsCombo.applyItemSet();
		selectedColumnsTable.setData(selectedColumns);

		// The same list is stored in the parameters, so they always match the table content.
		parameters.setSelectedColumnsForGrouping(selectedColumns);
		groupByLabel.setText(AnalyzerGroupingHelper.getGroupByString(selectedColumns, availableColumns));
		// When every available column is selected the drop-down is empty, which disables it and
		// the add button.
		updateEnabledState();
	}

	/**
	 * Sets this component enabled or disabled: <code>false</code>: automatic grouping for the grouping columns is used.
	 * <code>true</code>: the user can set a custom grouping.
	 */
	protected void setEnabled(boolean customGrouping) {
		this.customGrouping = customGrouping;
		updateEnabledState();
	}

	/**
	 * Sets the correct enabled state for specific components.
	 */
	protected void updateEnabledState() {
		// Example: custom grouping on but no columns left in the drop-down gives false, so combo
		// and add button are disabled while the table stays enabled and columns can still be
		// removed.
		boolean enabled = customGrouping && availableColumnsCombo.getItemCount() > 0;
		availableColumnsCombo.setEnabled(enabled );
		addButton.setEnabled(enabled);
		// The remove button is not set here; its state follows the table selection through
		// MyItemManager.
		selectedColumnsTable.setEnabled(customGrouping);
	}
	
	// ---------------------------------------------------------------
	
	/**
	 * Configuration for the table showing the display name of a column for its internal name.
	 */
	private class LabelTableConfiguration extends SingleColumnTableConfiguration<String> {

		@Override
		protected AbstractStatefulObject createInstanceForCopy() {
			return new LabelTableConfiguration();
		}

		@Override
		protected Object getValueForObject(String obj) {
			// Maps the internal name stored in the table to its display name; a name not among the
			// available columns yields null.
			GroupingColumn column = AnalyzerGroupingHelper.findColumnByInternalName(parameters.getAvailableColumnsForGrouping(), obj);
			return column != null ? column.getDisplayName() : null;
		}
	}
	
	/**
	 * Default remove action.
	 */
	private class RemoveColumnAction extends AbstractButtonBarAction {

		private RemoveColumnAction() {
			super(Messages.AnalyzerParameterGroupingComponent_REMOVE_COLUMN, "delete.gif"); //$NON-NLS-1$
		}

		@Override
		public void run() {
			// Runs only while enabled, so a triggered but disabled action changes nothing.
			if (isEnabled()) {
				List<String> selected = selectedColumnsTable.getSelectedObjects();
				if (!selected.isEmpty()) {
					List<String> newList = selectedColumnsTable.getData();
					newList.removeAll(selected);
					setSelectedColumns(newList);
				}
				// The removed rows were the selection, so the button is disabled right after
				// removing them.
				removeButton.setEnabled(false);
			}
		}
	}

	/**
	 * Item manager for the {@link AnalyzerParameterGroupingComponent table} enabling / disabling the related remove
	 * actions.
	 */
	protected class MyItemManager extends TableItemManager {

		/**
		 * Creates a new Item Manager with a default remove action. The default remove action is used in the standard
		 * button bar.
		 */
		private MyItemManager() {
			// Stored in the inherited field so both the context menu and the button bar share one
			// action instance.
			this.defaultDeleteAction = new RemoveColumnAction();
		}

		@Override
		public AbstractAction[] getContextMenuActions() {
			// null entries around the delete action
			AbstractAction[] actions = new AbstractAction[3];
			actions[1] = defaultDeleteAction;
			return actions;
		}

		@Override
		public ButtonBarAction[] getButtonBarActions() {
			// The cast relies on the constructor having stored a RemoveColumnAction, which extends
			// AbstractButtonBarAction.
			return new ButtonBarAction[] { (ButtonBarAction)defaultDeleteAction };
		}

		@Override
		public void setEnabled(boolean enabled) {
			// Returns without change while the table field is still null.
			if (selectedColumnsTable == null) {
				return;
			}
			// All three conditions must hold: with custom grouping off, remove stays disabled even
			// when rows are selected.
			boolean removeEnabled = customGrouping && enabled && selectedColumnsTable.getSelectionCount() > 0;
			this.defaultDeleteAction.setEnabled(removeEnabled);
			// Keeps the separate remove button in step with the delete action.
			removeButton.setEnabled(removeEnabled);
		}

	}

}
