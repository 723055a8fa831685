package com.dynatrace.diagnostics.sdk.ui.components.table;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * UI helper element for the table layouter. It groups a set of table columns.<br>
 * <br>
 * A value group contains a title, that is shown in the UI. A number of possible values that identifies this value community.
 * This values are used to create a multi row layout for the table columns.<br>
 * <br>
 * E.g. ValueGroup vg = new ValueGroup("Results", new String[] {"High", "Low"});<br>
 * vg.addValueColumns("Type 1", null, TableColumnGroup);<br>
 * vg.addValueColumns("Type 2", null, TableColumnGroup);<br>
 * Note that the two column groups should contain the same amount of elements as the list of possible values given in the constructor. In this example the column group should contain two table columns.
 * 
 * 
 */
public class ValueGroup {

	String title = null;
	String[] values = null;
	ArrayList<TableColumnComponent> columnComponents;
	ArrayList<String> titles;

	public ValueGroup(String title, String[] possibleValues) {
		this.values = possibleValues;
		// The values array fixes how many columns make up one row, so it is required.
		if (this.values == null) {
			throw new IllegalArgumentException("argument cannot be null");
		}

		// Columns from every added group go into one flat list, one row after the other.
		this.columnComponents = new ArrayList<TableColumnComponent>(possibleValues.length);
		this.titles = new ArrayList<String>(1);
		this.title = title;
	}

	/**
	 * checks if at least one column contained in the specified {@link TableColumnGroup} is deprecated. Asserts if all columns are either deprecated or not.
	 */
	private boolean hasDeprecatedColumns(TableColumnGroup grp) {
		boolean allDeprecated = true;
		boolean anyDeprecated = false;
		for (TableColumnComponent tcc : grp.getColumns()) {
			// allDeprecated stays true only if every column is deprecated and anyDeprecated becomes
			// true if any is; they differ when deprecation is mixed.
			allDeprecated &= tcc.isDeprecated();
			anyDeprecated |= tcc.isDeprecated();
		}

		// Checked only when assertions are enabled; otherwise mixed groups count as deprecated.
		assert (anyDeprecated == allDeprecated) : "if one column in a column group is deprecated all other columns are not shown! - update column/value groups!";

		// An empty group reports no deprecated columns.
		return anyDeprecated;
	}

	/**
	 * adds "value columns" to the value group
	 * @param title Title contained in the first table row
	 * @param subTitle Title contained in the second table row.
	 * @param grp {@link TableColumnGroup} containing the columns out of the table's all columns which belong to this "value column"
	 */
	public void addValueColumns(String title, String subTitle, TableColumnGroup grp) {
		// groups with deprecated columns are skipped
		if (hasDeprecatedColumns(grp)) {
			return;
		}

		List<TableColumnComponent> cols = grp.getColumns();
		// Groups may have more columns than values, but getColumnComponents reads only
		// values.length per row, so extra columns shift the rows after it.
		if (cols != null && cols.size() >= this.values.length) { // ensure at least enough columns

			// append the sub title information to the title
			String subt = "";
			if (subTitle != null) {
				// For example title "Type 1" with sub title "A" gives "Type 1 [A]".
				subt = " [" + subTitle + "]";
			}
			this.titles.add(title + subt);

			// and update the list in any case
			for (TableColumnComponent tcc : cols) {
				this.columnComponents.add(tcc);
			}

			// Links the group back to this value group so the layout can find it from the column
			// group.
			grp.setValueGroup(this);           // registers this value group object at the table column group
		} else {
			// Also raised when the group has fewer columns than there are possible values.
			throw new IllegalArgumentException("TableColumnGroup must contain the same amount of columns as the count of possible values set via the constructor");
		}
	}

	public String getValueGroupTitle() {
		return this.title;
	}

	public String getTitle(int index) {
		return this.titles.get(index);
	}

	public int getSize() {
		return this.values.length;
	}

	/**
	 * Number of accepted groups, one row each.
	 */
	public int getRowSize() {
		return this.titles.size();
	}

	public String[] getValues() {
		return this.values;
	}

	/**
	 * get the columns associated to a row
	 * @param row Index of the row, 0-based
	 */
	public ArrayList<TableColumnComponent> getColumnComponents(int row) {
		ArrayList<TableColumnComponent> cc = new ArrayList<TableColumnComponent>(this.values.length);
		// Row r covers flat indexes r*n up to r*n+n-1 with n values; with 2 values row 1 is
		// indexes 2 and 3.
		for (int i = row * this.values.length; i < (row * this.values.length) + this.values.length; i++) {
			cc.add(this.columnComponents.get(i));
		}

		return cc;
	}
}
