/*
 * Decides whether a table row matches a search text: each visible column's searchable value is
 * formatted, lower-cased and tested for containing the text, and the first column that matches
 * ends the search.
 */
package com.dynatrace.diagnostics.sdk.ui.components.table;

import com.dynatrace.diagnostics.sdk.ui.utils.Formatter;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

public class TableItemTextMatcher<T> implements TextUtils.ItemTextMatcherInterface<T> {

	private final TableConfiguration<T> tableConfig;

	public TableItemTextMatcher(final TableConfiguration<T> tableConfig) {
		this.tableConfig = tableConfig;
	}

	@Override
	public boolean isMatchingItemForText(T item, String text) {
		for (TableColumnComponent column : tableConfig.getColumns()) {
			if (column.isHidden()) {
				continue;
			}

			Formatter formatter = column.getFormatter();
			String itemText = formatter.format(tableConfig.getSearchableValueForColumnUntyped(item, column), false);

			if (itemText == null) {
				//something wrong with value
				continue;
			}

			// Only the item text is lower-cased, so the search text must already be lower case,
			// e.g. "err" matches "Error" but "Err" does not.
			boolean isMatching = itemText.toLowerCase().contains(text);

			if (isMatching) {
				return true;
			}
		}

		return false;
	}
}
