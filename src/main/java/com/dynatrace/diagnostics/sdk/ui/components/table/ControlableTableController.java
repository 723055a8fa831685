package com.dynatrace.diagnostics.sdk.ui.components.table;

import com.dynatrace.diagnostics.sdk.ui.components.virtual.VirtualTableController;
import com.dynatrace.diagnostics.sdk.ui.utils.Formatter;

import java.util.List;

/**
 * Controller for operations on table data with controlable cells.
 * 
 * @param <T>
 *            The type of the table data.
 */
public abstract class ControlableTableController<T> extends VirtualTableController<T> {

	// whether only one editor-control is visible at a time
	private final boolean isSingleControlable;

	/**
	 * Creates a new controller for the given table configuration.
	 * 
	 * @param tableConfiguration
	 *            The table configuration.
	 */
	public ControlableTableController(ControlableTableConfiguration<T> tableConfiguration, boolean isSingleControlable) {
		super(tableConfiguration);
		this.isSingleControlable = isSingleControlable;
	}

	/**
	 * Should return the list of all elements of this table.
	 * 
	 * @return All elements of this table.
	 */
	@Override
	public abstract List<T> getModelData();

	/**
	 * Returns the {@link ControlableTableConfiguration} for this controller.
	 * 
	 * @return The {@link ControlableTableConfiguration}.
	 */
	protected ControlableTableConfiguration<T> getControlableTableConfiguration() {
		// The cast holds as long as the configuration was passed through this class's constructor.
		return (ControlableTableConfiguration<T>) getTableConfiguration();
	}

	/**
	 * Returns the text from the value of the column with index
	 * <code>columnIndex</code> or <code>null</code>, if this column is editable
	 * (and therefore an editable component displays the value instead of a
	 * text-component).
	 * 
	 * @param element
	 *            The row model object, generic <code>type==T</code>.
	 * @param columnIndex
	 *            The columns index of this value.
	 * @return The text value or <code>null</code>, if this column is editable.
	 */
	@Override
	public String getColumnText(Object element, int columnIndex) {

		final ControlableTableConfiguration<T> tabelConfiguration = getControlableTableConfiguration();

		if (tabelConfiguration == null) {
			return null;
		}

		// In single mode the text is always shown, because an editor covers a cell only while it
		// is active.
		if (isSingleControlable) {

			// in the single case the editor-cell-controls are only displayed for the selected table-cell
			// so we cannot return null here --> all cells must display the text as if they are NOT editable
			// (they become only editable, when the user clicks the cell and therefore activates its editor-cell-control)

		} else {
			// in the general case we return null when a cell is editable because all editable cells
			// are always showing their editor-cell-controls anyways
			// --> so we don't want any text displayed in addition to the editor-cell-controls
			if (tabelConfiguration.isColumnEditable(columnIndex)) {
				// Editable cells show their control all the time, so no text is returned and
				// nothing is drawn underneath.
				return null;
			}
		}

		final ControlableTableColumnComponent column = tabelConfiguration.getControlableColumnAt(columnIndex);
		final Formatter formatter = column.getFormatter();
		return formatter.format(tabelConfiguration.getValueForColumn((T) element, columnIndex));
	}

	/**
	 * Empty by default; subclasses override this to show the hint text of the focused cell
	 * control.
	 */
	public void notifyFocusControlChanged(String hintText) {
		
	}
}
