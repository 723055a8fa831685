/*
 * Builds a filter editor that lets the user keep every available value or restrict the filter to a
 * checked subset. createSubContents lays out two radio buttons and a checkbox table, then calls
 * the subclass's createRecords, which passes values to fillValues; those values are stored as
 * records in an inner map, and the table shows that map's records. Choosing a radio button goes
 * through setSelectionMode, which enables or disables the table area, calls setActive and then
 * validate. Every check change in the table also runs validate, which reports an error when
 * "selected" mode has no checked row. The table configuration asks the editor's overridable hooks
 * for cell text, fonts and column width, and falls back to the record name when a hook returns
 * nothing.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.ui;

import com.dynatrace.diagnostics.core.datacenter.shared.ExtendedPathIdentifier;
import com.dynatrace.diagnostics.sdk.dashboard.AbstractSourceReference;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.AbstractFilterCriterion;
import com.dynatrace.diagnostics.sdk.font.FontDescriptor;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.sdk.ui.components.CheckboxTableInterface;
import com.dynatrace.diagnostics.sdk.ui.components.ContextHelpAreaComponent;
import com.dynatrace.diagnostics.sdk.ui.components.internal.CheckboxRecord;
import com.dynatrace.diagnostics.sdk.ui.components.internal.UIComponentFactory;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableColumnComponent;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.utils.CompareUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;

public abstract class AbstractMultiSelectFilterEditor<T extends AbstractFilterCriterion, S> extends FilterEditor<T>
{
	
	/**
	 * In "all" mode the table area is disabled and setActive(false) is called; in "selected" mode
	 * the area is enabled and setActive(true) is called.
	 */
	public enum SelectionMode { all, 
								selected };
															
	private Button selectAllButton; 
	private Button selectedButton;
	private Composite selectionArea; 
	private CheckboxTableInterface<CheckboxRecord<S>> table;
	/**
	 * Null until setSelectionMode first runs. While null, validate reports no error, and
	 * setEnabled(true) with records present enables the table area, because null is not equal to
	 * "all".
	 */
	private SelectionMode selectionMode;
	
	/**
	 * The single owner of all records, shared by the table, the selection helpers and
	 * getSelectedValues, so a check made in the table is seen directly by getSelectedValues.
	 */
	private final AbstractMultiSelectFilterEditor<T, S>.DataContainer dataContainer = new DataContainer();
		
	/**
	 * Starts false, so selectValues, selectAllValues and deselectAllValues keep selectedButton
	 * disabled until setEnabled(true) has been called.
	 */
	protected volatile boolean enabled;
	protected Group group;
	private final String headerText;

	public AbstractMultiSelectFilterEditor(Class<T> filterType, String headerText)
	{
		super(filterType);
		this.headerText = headerText;
	}

	/**
	 * create records that represents filter values and add them to table via {@link #fillValues(java.util.Collection)} method
	 */
	protected abstract void createRecords(Collection<ExtendedPathIdentifier> pathsRequired, AbstractSourceReference selectedSystemProfile, SessionReference[] selectedSessionRefs);

	/**
	 * Order matters here: the table must exist before createRecords, because fillValues calls
	 * table.setData, and validate runs last so the first error message matches the state after the
	 * records are added.
	 */
	@Override
	protected Control createSubContents(Composite parent, ContextHelpAreaComponent contextHelpArea, Collection<ExtendedPathIdentifier> pathsRequired,
			AbstractSourceReference selectedSystemProfile, SessionReference[] selectedSessionRefs, TableConfiguration<?> viewTableConfig)
	{		
		group = new Group(parent, SWT.NONE);
                group.setText(getGroupControlText());
                
		group.setLayout(GridLayoutFactory.swtDefaults().numColumns(2).create());
		
		// Spans both grid columns, so selectedButton and the selection area share the second row,
		// with the table to the right of the button.
		selectAllButton = new Button(group, SWT.RADIO);
		selectAllButton.setLayoutData(GridDataFactory.swtDefaults().span(2, 1).create());
		selectAllButton.setText(Messages.AbstractMultiSelectFilterEditor_SELECT_ALL_AVAILABLE_RADIO_BUTTON);
		selectAllButton.addSelectionListener(new SelectionAdapter()
		{						
			@Override public void widgetSelected(SelectionEvent arg0)
			{				
				// SWT notifies the radio that loses the selection as well as the one that gains
				// it, so getSelection is checked to react only to the newly chosen button.
				if(selectAllButton.getSelection()) setSelectionMode(SelectionMode.all);				
			}
		});
		
                selectedButton = new Button(group, SWT.RADIO);
                selectedButton.setLayoutData(GridDataFactory.swtDefaults().align(SWT.BEGINNING, SWT.BEGINNING).create());
                selectedButton.setText(Messages.AbstractMultiSelectFilterEditor_SELECTED_RADIO_BUTTION);
                selectedButton.setSelection(false);                
                selectedButton.addSelectionListener(new SelectionAdapter()
                {
                        @Override
                        public void widgetSelected(SelectionEvent arg0)
                        {
                          if(selectedButton.getSelection()) setSelectionMode(SelectionMode.selected);
                        }
                });	
		
		selectionArea = createSingleSelectionArea(group, contextHelpArea);
		selectionArea.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).create());
		
		createRecords(pathsRequired, selectedSystemProfile, selectedSessionRefs);
                
		validate();		
                   
		return group;
	}
	
	/**
	 * Creates the checkbox table inside its own composite and wires every check change, single or
	 * "all", to validate so the error message follows the user's clicks.
	 */
	protected Composite createSingleSelectionArea(Composite parent, ContextHelpAreaComponent contextHelpArea)
	{
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(GridLayoutFactory.fillDefaults().create());
		
		TableConfiguration<CheckboxRecord<S>> config = new AbstractMultiSelectFilterEditorTableConfig<S>(this, headerText);
		
		// A subclass may return a positive width; the default -1 fails the check and keeps the 350
		// set in initializeColumns.
		int nameColumnWidth = getTableConfigurationNameColumnWidth();
		if (nameColumnWidth > 0)
		{
			config.setTableColumnWidth(0, nameColumnWidth);
		}
		
		table = UIComponentFactory.createCheckboxTable(config, comp);
		table.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).create());
		// getData returns the HashMap's live values view, which may still be empty here;
		// fillValues sets it again after records are added.
		table.setData(dataContainer.getData());		
		table.setEnabled(true);		
		table.addCheckStateListener(new CheckboxTableInterface.IExtendedCheckStateListener()
		{	
			@Override public void checkStateChanged(CheckStateChangedEvent event){
				validate();
			}				
			@Override public void allCheckStateChanged(boolean checked) {
				validate();					
			}
		});
		
		return comp;
	}

	/**
	 * Check states are changed in place on the records, so the table has to be redrawn to show
	 * them.
	 */
	protected final void refreshTable()
	{
		table.refresh();	
	}
	
	private void setSelectionAreaEnabled(boolean enable)
	{
		UiUtils.setEnabledRecursively(selectionArea, enable);
	}

	protected abstract void updateSelection(T criterion);

	/**
	 * Updates both radio buttons itself, so a call from code such as a subclass's updateSelection
	 * keeps the buttons, the table area and the active state in step.
	 */
	protected final void setSelectionMode(SelectionMode selectionMode)
	{
		this.selectionMode = selectionMode;
		if (selectionMode == SelectionMode.all)
		{
			selectAllButton.setSelection(true);
			selectedButton.setSelection(false);
			setSelectionAreaEnabled(false);	
			setActive(false);
		}
		else
		{
			selectAllButton.setSelection(false);
			selectedButton.setSelection(true);
			setSelectionAreaEnabled(true);
			setActive(true);
		}
		validate();
	}

	protected final SelectionMode getSelectionMode() 
	{
		return selectionMode;
	}

	/**
	 * Example: in "selected" mode with 3 records and none checked, the size is 0 and the message
	 * is merged with getText(); in "all" mode, or with one row checked, the error is cleared with
	 * null.
	 */
	protected void validate()
	{
		if (selectionMode == SelectionMode.selected && getSelectedValues().size() == 0)
		{
			String text = getText();
			setErrorMessage(TextUtils.merge(Messages.AbstractMultiSelectFilterEditor_SELECT_AT_LEAST_ONE_ENTRY_ERROR_MESSAGE, text));			
		} else
		{
			setErrorMessage(null);
		}
	}
	
	/**
	 * Returns a new list of the checked values, in HashMap iteration order rather than insertion
	 * order; an empty container gives an empty list.
	 */
	@SuppressWarnings("unchecked")
	public final Collection<S> getSelectedValues()
	{
		Collection<S> result = new ArrayList<S>();
		for (CheckboxRecord<S> record : dataContainer.getData())
		{
			if(record.isChecked())
			{
				result.add(record.getValue());
			}
		}
		
		return result;
	}

	/**
	 * selectedButton and the table area are disabled when the editor is disabled or has no
	 * records, because there is nothing to choose; otherwise the area is enabled unless "all" mode
	 * is set.
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
		
		selectAllButton.setEnabled(enabled);
                
		if (!enabled || dataContainer.isEmpty())
		{
			selectedButton.setEnabled(false);
			setSelectionAreaEnabled(false);
		}
		else
		{
			selectedButton.setEnabled(enabled);
			if (enabled)
			{
				setSelectionAreaEnabled(selectionMode == SelectionMode.all ? false : true);
			}
			else
			{
				setSelectionAreaEnabled(false);
			}
		}
	}
        
        protected String getGroupControlText(){
            return Messages.AbstractMultiSelectFilterEditor_INCLUDE_MAIN_GROUP_CONTROL_TEXT;
        }
	
	/**
	 * Unchecks every record first, then checks only the given values that already have a record;
	 * unknown values are ignored, and null leaves everything unchecked. The widget update is
	 * skipped once the widgets are disposed.
	 */
	protected void selectValues(S[] values)
	{
		for (CheckboxRecord<S> v : dataContainer.getData())
		{
			v.setChecked(false);
		}
		
		if (values != null) {
			dataContainer.setSelection(values, true);
			table.setData(dataContainer.getData());		
		}
		
		if (!selectedButton.isDisposed() && !table.isDisposed())
		{
			selectedButton.setEnabled(enabled && dataContainer.size() > 0);	
			refreshTable();
		}
	}

	/**
	 * Checks every record; selectedButton stays disabled unless the editor is enabled and has at
	 * least one record.
	 */
	protected void selectAllValues()
	{
		for (CheckboxRecord<S> v : dataContainer.getData())
		{
			v.setChecked(true);
		}
		if (!selectedButton.isDisposed() && !table.isDisposed())
		{
			selectedButton.setEnabled(enabled && dataContainer.size() > 0);	
			refreshTable();			
		}
	}

	protected void deselectAllValues()
	{
		for (CheckboxRecord<S> v : dataContainer.getData())
		{
			v.setChecked(false);
		}
		
		if (!selectedButton.isDisposed() && !table.isDisposed())
		{
			selectedButton.setEnabled(enabled && dataContainer.size() > 0);	
			refreshTable();
		}
	}

	/**
	 * Intended to be called from createRecords. Values already present keep their record and check
	 * state, new ones start unchecked, and the map key relies on the equals and hashCode of S.
	 */
	protected final void fillValues(Collection<S> values)
	{
		dataContainer.addAll(values);		
		table.setData(dataContainer.getData());
	}

	/**
	 * Maps each value to its single checkbox record, so duplicate values collapse into one row.
	 */
	private final class DataContainer
	{
		private final Map<S, CheckboxRecord<S>> records = new HashMap<S, CheckboxRecord<S>>(); 
		
		public void addAll(Collection<S> newValues)
		{
			for(S n : newValues)
			{
				if (!records.containsKey(n))
				{
					CheckboxRecord<S> record = new CheckboxRecord<S>(n, false);
					records.put(n, record);
				}
			}
		}
		
		/**
		 * Values without a record are skipped, not added, so only rows created through fillValues
		 * can be checked.
		 */
		public void setSelection(S[] values, boolean isSelected)
		{
			for (S n : values)
			{
				CheckboxRecord<S> r = records.get(n);
				if (r != null) r.setChecked(isSelected);
			}
		}
		
		public Collection<CheckboxRecord<S>> getData()
		{
			return records.values();
		}
		
		public boolean isEmpty()
		{
			return records.isEmpty();
		}
		
		public int size()
		{
			return records.size();
		}
	}
	
	/**
	 * @return -1 for default width
	 */
	protected int getTableConfigurationNameColumnWidth()
	{
		return -1;
	}
	
	/**
	 * @return null for default value
	 */
	protected Object getTableConfigurationValueForColumn(CheckboxRecord<S> entry, int columnIndex)
	{
		return null;
	}
	
	/**
	 * @return null for default font descriptor
	 */
	protected FontDescriptor getTableConfigurationFontDescriptor(CheckboxRecord<S> entry, int columnIndex)
	{
		return null;
	}
	
	/**
	 * Copies made through createInstanceForCopy have a null editor, so they skip the editor hooks
	 * and use only the default text and font.
	 */
	@SerializedBy("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
	private static final class AbstractMultiSelectFilterEditorTableConfig<S> extends TableConfiguration<CheckboxRecord<S>>
	{		
		static final int nameColumnIndex = 0;

		private final AbstractMultiSelectFilterEditor<?, S> editor;

		@Override
		protected void initializeTable()
		{
			setTableParameters("CheckableRecordsTable", //$NON-NLS-1$
							  Messages.AbstractMultiSelectFilterEditor_CHECKABLE_RECORDS_TABLE_DISPLAY_NAME, 
							  nameColumnIndex); 
		}
		
		@Override
		protected void initializeColumns()
		{
			// One unnamed column 350 wide; its header text is set in the constructor from
			// headerText.
			setColumn("", 350, TableColumnComponent.ColumnFormat.None); //$NON-NLS-1$
		}
		
		@SuppressWarnings("deprecation")
		public AbstractMultiSelectFilterEditorTableConfig(AbstractMultiSelectFilterEditor<?, S> editor, String headerText)
		{
			this.editor = editor;
			getColumnAt(nameColumnIndex).setHeaderText(headerText);
		}
		
		/**
		 * The editor hook wins when it returns non-null; otherwise column 0 shows the record name
		 * and any other column shows null.
		 */
		@Override
		public Object getValueForColumn(CheckboxRecord<S> entry, int columnIndex)
		{
			if (editor != null)
			{
				Object value = editor.getTableConfigurationValueForColumn(entry, columnIndex);
				if (value != null)
				{
					return value;
				}
			}
			
			switch (columnIndex)
			{
			case 0:
				return entry.getName();
			}
			
			return null;
		}
		
		@Override
		public FontDescriptor getFontDescriptor(CheckboxRecord<S> entry, int columnIndex)
		{
			if (editor != null)
			{
				FontDescriptor fontDescriptor = editor.getTableConfigurationFontDescriptor(entry, columnIndex);
				if (fontDescriptor != null)
				{
					return fontDescriptor;
				}
			}

			return super.getFontDescriptor(entry, columnIndex);
		}
		
		/**
		 * Sorting compares names for column 0; every other column treats all rows as equal (0).
		 */
		@Override
		public int compare(CheckboxRecord<S> entry1, CheckboxRecord<S> entry2, int columnIndex)
		{
			switch (columnIndex)
			{
			case 0:
				return CompareUtils.compareString(entry1.getName(), entry2.getName());
			}
			
			return 0;
		}

		/**
		 * The copy keeps the current header text but not the editor reference.
		 */
		@Override
		protected AbstractStatefulObject createInstanceForCopy()
		{
			return new AbstractMultiSelectFilterEditorTableConfig<S>(null, getColumnAt(nameColumnIndex).getHeaderText());
		}		
	}	
	
}
