/*
 * Tree searcher for configurations that describe the tree nodes themselves, so each node is passed
 * directly to the table configuration to obtain its search labels.
 */
package com.dynatrace.diagnostics.sdk.search;

import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.components.tree.TreeNodeInterface;

import java.util.Collection;

public abstract class TreeNodeSearcher extends AbstractTreeSearcher<TreeNodeInterface> {
	public TreeNodeSearcher(TableConfiguration<TreeNodeInterface> loaderConfig) {
		super(loaderConfig);
	}

	@Override
	protected Collection<String> getLabelsOfVisibleColumns(TreeNodeInterface tni) {
		return getTableConfiguration().getLabelsForSearchAndFilter(tni);
	}
}
