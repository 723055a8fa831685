package com.dynatrace.diagnostics.sdk.ui.components.table;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

/**
 * Extended {@link Composite} that has a reference to the corresponding Combo box.
 * This is necessary for changing the Selected table element programmatically.
 *
 */
@SuppressWarnings("serial")
public final class TableConfigurationComposite extends Composite {

	/**
	 * Stays null until setCombo is called; selectTable does nothing before then.
	 */
	private Combo combo = null;

	/**
	 * {@inheritDoc}
	 */
	public TableConfigurationComposite(final Composite parent, final int style) {
		super(parent, style);
	}

	/**
	 * @param combo the combo to set
	 */
	void setCombo(Combo combo) {
		this.combo = combo;
	}

	/**
	 * Select the {@link TableConfiguration} corresponding to tableName in the combo box
	 * @param tableName of the to select table
	 */
	public void selectTable(String tableName) {
		// Null or empty names and a missing combo are ignored rather than raising an error.
		if(combo != null && tableName != null && !tableName.isEmpty()) {
			int index = 0;

			String items[] = combo.getItems();
			// Finds the first item that matches regardless of case; index ends at items.length
			// when nothing matches.
			for(; index < items.length && !items[index].equalsIgnoreCase(tableName); index++);

			// An unknown name leaves the current selection unchanged.
			if(index < items.length) {
				combo.select(index);
			}
		}
	}
}
