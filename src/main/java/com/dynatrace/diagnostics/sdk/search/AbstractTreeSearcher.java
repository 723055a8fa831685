/*
 * Adapts tree views to the generic table search by building one TableDataSearcher over tree nodes
 * in the constructor; search is final and simply delegates to it. Subclasses supply the root, the
 * selected node and the labels of a node's visible columns.
 */
package com.dynatrace.diagnostics.sdk.search;

import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.components.tree.TreeNode;
import com.dynatrace.diagnostics.sdk.ui.components.tree.TreeNodeInterface;

import java.util.Collection;
import java.util.List;

public abstract class AbstractTreeSearcher<T> extends SearchAdapter {
	private TableDataSearcher<TreeNodeInterface> searcher;
	private TableConfiguration<T> tableConfiguration;

	protected abstract TreeNodeInterface getRootNode();

	protected abstract TreeNodeInterface getSelectedNode();

	protected abstract Collection<String> getLabelsOfVisibleColumns(TreeNodeInterface tni);

	AbstractTreeSearcher(TableConfiguration<T> tableConfiguration) {
		this.tableConfiguration = tableConfiguration;

		searcher = new TableDataSearcher<TreeNodeInterface>(tableConfiguration) {
			@Override
			protected List<TreeNodeInterface> getSearchingData() {
				// Candidates are re-read from the root on every search, as the sub path passed
				// through TreeNode.reloadingTreeNodeFilter.
				return getRootNode().getSubPath(TreeNode.reloadingTreeNodeFilter);
			}

			@Override
			protected TreeNodeInterface getSelectedObject() {
				return AbstractTreeSearcher.this.getSelectedNode();
			}

			@Override
			protected Collection<String> getLabelsOfVisibleColumns(TreeNodeInterface tni) {
				// Hidden nodes yield null labels, which containsSearchText treats as no match, so
				// they are never returned as a hit.
				if (tni.isHidden()) {
					return null;
				} else {
					return AbstractTreeSearcher.this.getLabelsOfVisibleColumns(tni);
				}
			}
		};
	}

	protected TableConfiguration<T> getTableConfiguration() {
		return tableConfiguration;
	}

	@Override
	public final Object search(SearchTaskParams searchTaskParams) {
		return searcher.search(searchTaskParams);
	}
}
