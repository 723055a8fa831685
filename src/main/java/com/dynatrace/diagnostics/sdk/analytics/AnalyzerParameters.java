/*
 * Holds an analyzer's user options by name and the ordered list of columns its result is grouped
 * by, and saves and restores both through mementos. saveState writes a customgrouping flag plus
 * one child per selected column and one child per option. restoreState reads the same layout back
 * and replaces all three fields. Subclasses supply the groupable columns.
 */
package com.dynatrace.diagnostics.sdk.analytics;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Parameters of an analyzer: the options the user chose by name, and the columns its result is
 * grouped by (automatic grouping unless custom grouping is set). Each analyzer names its
 * groupable columns and memento type.
 */
public abstract class AnalyzerParameters implements StatefulObjectInterface {

	private static final String CUSTOM_GROUPING_KEY = "customgrouping";
	private static final String GROUPING_COLUMN_CHILD = "groupingcolumn";
	private static final String OPTION_CHILD = "option";
	private static final String NAME_KEY = "name";
	private static final String VALUE_KEY = "value";

	/**
	 * Kept sorted by name, so saveState writes the options in name order. Names must not be null,
	 * because a TreeMap with natural ordering rejects null keys.
	 */
	private Map<String, String> userOptions = new TreeMap<String, String>();
	private List<String> selectedColumnsForGrouping = new ArrayList<String>();
	/**
	 * Only restoreState assigns this flag; a fresh instance starts with false.
	 */
	private boolean customGrouping;

	/**
	 * A column the result can be grouped by.
	 */
	public static class GroupingColumn {

		private final String internalName;
		private final String displayName;

		public GroupingColumn(String internalName, String displayName) {
			this.internalName = internalName;
			this.displayName = displayName;
		}

		public String getInternalName() {
			return internalName;
		}

		public String getDisplayName() {
			return displayName;
		}
	}

	public abstract List<GroupingColumn> getAvailableColumnsForGrouping();

	/**
	 * Returns the live list, not a copy, so changes made by the caller alter this object's
	 * grouping.
	 */
	public List<String> getSelectedColumnsForGrouping() {
		return selectedColumnsForGrouping;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through here.
	 */
	public void setSelectedColumnsForGrouping(List<String> selectedColumnsForGrouping) {
		this.selectedColumnsForGrouping = selectedColumnsForGrouping;
	}

	public boolean isCustomGrouping() {
		return customGrouping;
	}

	/**
	 * @return the value of the option, or <code>null</code> if it is not set.
	 */
	public String getUserOption(String name) {
		return userOptions.get(name);
	}

	public void setUserOption(String name, String value) {
		userOptions.put(name, value);
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		memento.putBoolean(CUSTOM_GROUPING_KEY, customGrouping);
		// Writes one child per selected column in list order, so the grouping order survives a
		// save and restore.
		for (String column : selectedColumnsForGrouping) {
			memento.createChild(GROUPING_COLUMN_CHILD).putString(NAME_KEY, column);
		}
		for (Map.Entry<String, String> option : userOptions.entrySet()) {
			MementoInterface child = memento.createChild(OPTION_CHILD);
			child.putString(NAME_KEY, option.getKey());
			child.putString(VALUE_KEY, option.getValue());
		}
	}

	@Override
	public void restoreState(MementoInterface memento, StatefulObjectCacheInterface cache) throws IllegalArgumentException {
		customGrouping = memento.getBoolean(CUSTOM_GROUPING_KEY, false);
		// Fresh collections replace the old ones, so no earlier entries remain, and a list passed
		// in earlier through setSelectedColumnsForGrouping is left unaltered.
		selectedColumnsForGrouping = new ArrayList<String>();
		for (MementoInterface child : memento.getChildren(GROUPING_COLUMN_CHILD)) {
			selectedColumnsForGrouping.add(child.getString(NAME_KEY, null));
		}
		userOptions = new TreeMap<String, String>();
		for (MementoInterface child : memento.getChildren(OPTION_CHILD)) {
			userOptions.put(child.getString(NAME_KEY, null), child.getString(VALUE_KEY, null));
		}
	}
}
