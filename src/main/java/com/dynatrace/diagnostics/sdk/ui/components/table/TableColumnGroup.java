package com.dynatrace.diagnostics.sdk.ui.components.table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Named set of table columns, optionally linked to the ValueGroup that lays them out in rows.
 */
public class TableColumnGroup {

	private final String name;
	private final String description;
	private final ArrayList<TableColumnComponent> columns;
	private ValueGroup valueGroup = null;

	public TableColumnGroup() {
		// Name and description are both null with this constructor.
		this(null, null);
	}

	public TableColumnGroup(final String name) {
		// The name doubles as the description.
		this(name, name);
	}

	@Deprecated
	public TableColumnGroup(final String name, final String description) {
		this.name = name;
		this.description = description;
		this.columns = new ArrayList<TableColumnComponent>(0);
	}

	public String getName() {
		return this.name;
	}

	public String getDescription() {
		return this.description;
	}

	public void addToList(final TableColumnComponent column) {
		this.columns.add(column);
	}

	public void addToList(final TableColumnComponent column, final String description) {
		// Sets the tooltip on the column itself, so it applies wherever that column appears.
		column.setTooltipText(description);

		this.columns.add(column);
	}

	public void addAll(final Collection<TableColumnComponent> columns) {
		this.columns.addAll(columns);
	}

	/**
	 * tests if a column is contained in this group
	 * @param column - column to check
	 * @return whether the column is contained in this group
	 */
	public boolean contains(TableColumnComponent column) {
		// Uses equals on the list.
		return columns.contains(column);
	}
	
	/**
	 * @return the columns that are contained in this group
	 */
	public List<TableColumnComponent> getColumns(Object model) {
		// The model argument is ignored; it returns the same live list as getColumns(), so changes
		// to it change this group.
		return columns;
	}

	/**
	 * @return the columns that are contained in this group
	 */
	public List<TableColumnComponent> getColumns() {
		return columns;
	}

	public ValueGroup getValueGroup() {
		return this.valueGroup;
	}

	public void setValueGroup(ValueGroup valueGroup) {
		// Set by ValueGroup.addValueColumns when this group is accepted into a value group.
		this.valueGroup = valueGroup;
	}
}
