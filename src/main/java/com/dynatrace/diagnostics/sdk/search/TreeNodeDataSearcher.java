/*
 * Tree searcher whose nodes wrap row objects: labels come from passing each node's data, cast
 * unchecked to T, to the table configuration.
 */
package com.dynatrace.diagnostics.sdk.search;

import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.components.tree.TreeNodeInterface;

import java.util.Collection;

public abstract class TreeNodeDataSearcher<T> extends AbstractTreeSearcher<T> {
	public TreeNodeDataSearcher(TableConfiguration<T> loaderConfig) {
		super(loaderConfig);
	}

	@Override
	protected Collection<String> getLabelsOfVisibleColumns(TreeNodeInterface tni) {
		return getTableConfiguration().getLabelsForSearchAndFilter((T) tni.getData());
	}
}
