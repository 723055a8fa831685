package com.dynatrace.diagnostics.sdk.ui.components.tree;

import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableItemTextMatcher;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

/**
 * The item text matcher for a tree table.
 * 
 * @param <T> the type of objects associated to every tree node 
 */
public class TreeTableItemTextMatcher<T> implements TextUtils.ItemTextMatcherInterface<TreeNodeInterface> {

	/**
	 * The table item text matcher used for matching.
	 */
	private final TableItemTextMatcher<T> tableItemTextMatcher;
	
	/**
	 * Constructor.
	 * 
	 * @param tableConfig the tree table configuration
	 */
	public TreeTableItemTextMatcher(TableConfiguration<T> tableConfig) {
		this.tableItemTextMatcher = new TableItemTextMatcher<T>(tableConfig);
	}
	
	@Override
	public boolean isMatchingItemForText(TreeNodeInterface item, String text) {
		@SuppressWarnings("unchecked")
		T data = (T) item.getData();
		// Nodes with no data never match, so null data never reaches the table matcher.
		if (data == null) {
			return false;
		}
		return tableItemTextMatcher.isMatchingItemForText(data, text);
	}
}
