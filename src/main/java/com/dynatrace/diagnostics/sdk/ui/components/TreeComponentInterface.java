package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.ui.components.tree.TreeNodeAccess;
import com.dynatrace.diagnostics.sdk.ui.components.tree.TreeNodeInterface;
import com.dynatrace.diagnostics.sdk.ui.components.tree.TreeNodeStateListener;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Tree view over model objects of type T; refresh-less overloads let callers batch several expand
 * or collapse calls before one refresh.
 */
public interface TreeComponentInterface<T> extends TableComponentInterface<T>, TreeNodeAccess<T> {

	/**
	 * Injects a {@link Map} which maps from a model object to the
	 * TreeNodeInterface representing the model object. This method must not be
	 * called if the {@link TreeComponentInterface} contains a flat structure.
	 *
	 * @param lookupMap
	 *            the {@link Map} which maps from a model object to its
	 *            representing TreeNodeInterface
	 *
	 */
	void setLookupMap(Map<T, TreeNodeInterface> lookupMap);

	/**
	 * Sets the provided {@link TreeNodeInterface} as the root node of the
	 * current TreeComponent.
	 *
	 * @param node
	 *            the node which should become the root node of the current tree
	 */
	void setRootNode(TreeNodeInterface node);

	/**
	 * Sets the provided {@link TreeNodeInterface} as the root node of the
	 * current TreeComponent and optionally expands it.
	 *
	 * @param node
	 * @param expandNodeAfterSet
	 * @param recursive
	 */
	void setRootNode(TreeNodeInterface node, boolean expandNodeAfterSet, boolean recursive);

	/**
	 *
	 * @return the current root node
	 */
	TreeNodeInterface getRootNode();

	/**
	 * Get the {@link TreeNodeInterface tree node} for the provided data object
	 * if it is present in this tree.
	 *
	 * @param rowObject
	 *            the data object to be searched for in the tree
	 * @return the respective tree node if the specified object is present in
	 *         this tree, <code>null</code> otherwise
	 */
	TreeNodeInterface getTreeNode(T rowObject);

	/**
	 * If set to <code>true</code> only one node can be checked at a time.
	 * Checking a node while another node is checked will automatically uncheck
	 * the previous node.
	 *
	 * @param singleCheckable
	 *            specifies whether there should only be at most one checked tree
	 *            node
	 */
	void setSingleCheckable(boolean singleCheckable);

	/**
	 * Enables or disables the automatic semi checked state of nodes.
	 *
	 * @param enable
	 *            specifies whether the semi checked states should automatically
	 *            be set
	 */
	void enableAutoSemiCheckState(boolean enable);

	/**
	 * Expands the given node, causes all children to become visible and refreshes
	 * the tree. Calls {@link #expand(TreeNodeInterface, boolean)} with Refresh.
	 *
	 * @param node
	 *            the {@link TreeNodeInterface node} to expand
	 */
	void expand(TreeNodeInterface node);

	/**
	 * Expands the given node, causes all children to become visible and refreshes
	 * the tree if requested.
	 *
	 * @param node
	 *            The {@link TreeNodeInterface node} that should be expanded
	 * @param refresh
	 *            True to refresh the tree
	 */
	void expand(TreeNodeInterface node, boolean refresh);

	/**
	 * Expands all tree nodes up to the specified level, causes all children to
	 * become visible and refreshes the tree. Calls
	 * {@link #expandToLevel(int, boolean)} with Refresh.
	 *
	 * @param level
	 *            the level up to which the tree should be expanded
	 */
	void expandToLevel(int level);

	/**
	 * Expands all tree nodes up to the specified level, causes all children to
	 * become visible and refreshes the tree if requested.
	 *
	 * @param level
	 *            the level up to which the tree should be expanded
	 * @param refresh
	 *            true to refresh the tree
	 */
	void expandToLevel(int level, boolean refresh);

	/**
	 * Collapses the given node. Calls {@link #collapse(TreeNodeInterface, boolean)}
	 * with Refresh.
	 *
	 * @param node
	 *            the node to collapse
	 */
	void collapse(TreeNodeInterface node);

	/**
	 * Collapses the given node and refreshes the tree if requested.
	 *
	 * @param node
	 *            The node to collapse
	 * @param refresh
	 *            True if the tree should be refreshed
	 */
	void collapse(TreeNodeInterface node, boolean refresh);

	/**
	 * Expands or collapses the given node. Calls
	 * {@link #toggleExpand(TreeNodeInterface, boolean)} with Refresh.
	 *
	 * @param node
	 *            The node to expand / collapse
	 */
	void toggleExpand(TreeNodeInterface node);

	/**
	 * Expands or collapses the given node and refreshes the tree if requested.
	 *
	 * @param node
	 *            The node to expand / collapse
	 * @param refresh
	 *            True to refresh the tree after expanding / collapsing
	 */
	void toggleExpand(TreeNodeInterface node, boolean refresh);

	/**
	 * Disables the expand all mechanism for this tree.
	 */
	void disableExpandAll();

	/**
	 * Expands all nodes. Calls {@link #expandAll(TreeNodeInterface, boolean)} with
	 * Refresh on the root node.
	 */
	void expandAll();

	/**
	 * Expands all nodes. Calls {@link #expandAll(TreeNodeInterface, boolean)} with
	 * Refresh on the root node.
	 *
	 */
	void expandAll(boolean refreshConversion);

	/**
	 * Expands all nodes below starting with the given node. Calls
	 * {@link #expandAll(TreeNodeInterface, boolean)} with refresh.
	 *
	 * @param node
	 *            The node at which to start expanding
	 */
	void expandAll(TreeNodeInterface node);

	/**
	 * Expands all nodes below starting with the given node and refreshes the tree
	 * if requested.
	 *
	 * @param node
	 *            The node at which to start expanding
	 * @param refresh
	 *            True if the tree should be refreshed after expanding is finished
	 */
	void expandAll(TreeNodeInterface node, boolean refresh);

	/**
	 * Collapses all nodes. Calls {@link #collapseAll(TreeNodeInterface, boolean)}
	 * on the root node.
	 */
	void collapseAll();

	/**
	 * Collapses all nodes and refreshes the tree. Calls
	 * {@link #collapseAll(TreeNodeInterface, boolean)} on the root node.
	 *
	 */
	void collapseAll(boolean overwriteAllExpandStates);

	/**
	 * Collapses all nodes below starting from the given node. Calls
	 * {@link #collapseAll(TreeNodeInterface, boolean)}) with refresh.
	 *
	 * @param node
	 *            The node at which the collapsing should begin
	 */
	void collapseAll(TreeNodeInterface node);

	/**
	 * Collapses all nodes below starting from the given node and refreshes the tree
	 * if requested.
	 *
	 * @param node
	 *            The node at which the collapsing should begin
	 * @param refresh
	 *            True to refresh the tree
	 */
	void collapseAll(TreeNodeInterface node, boolean refresh);

	/**
	 * Adds a {@link TreeNodeStateListener listener} which is notified when the
	 * state of a node changes.
	 *
	 * @param treeNodeStateListener
	 *            the listener to be added
	 */
	void addTreeNodeStateListener(TreeNodeStateListener treeNodeStateListener);

	/**
	 * Removes a given {@link TreeNodeStateListener listener}.
	 *
	 * @param treeNodeStateListener
	 *            the listener to be removed
	 */
	void removeTreeNodeStateListener(TreeNodeStateListener treeNodeStateListener);

	/**
	 * Retrieves the selected {@link TreeNodeInterface node} in this tree.
	 *
	 * @return the currently selected node, or <code>null</code> if no node is
	 *         selected
	 */
	TreeNodeInterface getSelectedNode();

	/**
	 * Retrieves the selected {@link TreeNodeInterface nodes} in this tree.
	 *
	 * @return the currently selected nodes
	 */
	List<TreeNodeInterface> getSelectedNodes();

	/**
	 * Sets the selection in this tree to the specified {@link TreeNodeInterface
	 * node}, ensuring that the new selection is visible if possible.
	 *
	 * @param node
	 *            the node to be selected
	 *
	 * @see #setSelectedNode(TreeNodeInterface, boolean)
	 */
	void setSelectedNode(TreeNodeInterface node);

	/**
	 * Sets the selection in this tree to the given {@link TreeNodeInterface node},
	 * and optionally ensures that the new selection is visible if possible.
	 *
	 * @param node
	 *            the node to be selected. If <code>null</code>,
	 *            <code>reveal</code> has no effect.
	 * @param reveal
	 *            <code>true</code> if the selection should be made visible, and
	 *            <code>false</code> otherwise
	 */
	void setSelectedNode(TreeNodeInterface node, boolean reveal);

	/**
	 * Sets the selection in this tree to the given {@link TreeNodeInterface nodes}.
	 *
	 * @param nodes
	 *            the collection of tree nodes to be selected
	 */
	void setSelectedNodes(final Collection<TreeNodeInterface> nodes);

	/**
	 * Sets the selection in this tree to the given {@link TreeNodeInterface nodes},
	 * and optionally ensures that the new selection is visible if possible. If the
	 * provided collection is invalid or <code>null</code> the provided value
	 * definitely will be set to an empty ISelection. If <code>null</code> was
	 * passed directly no selection update should happen.
	 *
	 * @param nodes
	 *            the collection of tree nodes to be selected
	 * @param reveal
	 *            <code>true</code> if the selection should be made visible, and
	 *            <code>false</code> otherwise
	 *
	 * @see #setSelectedNodes(Collection)
	 */
	void setSelectedNodes(final Collection<TreeNodeInterface> nodes, final boolean reveal);

	/**
	 * Gets any checked node in this tree, also if this tree is {@link #isFlat() flat}.
	 *
	 * @return the first checked node in the tree or <code>null</code>, if there is no
	 *         checked node
	 */
	TreeNodeInterface getCheckedNode();

	/**
	 * Gets all checked nodes in this tree, also if this tree is {@link #isFlat() flat}.
	 *
	 * @return list of all checked nodes in the tree or empty list, if there is no checked node
	 */
	List<TreeNodeInterface> getCheckedNodes();
}
