package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.ui.actions.AbstractAction;
import com.dynatrace.diagnostics.sdk.ui.components.internal.CellClickListener;
import com.dynatrace.diagnostics.sdk.ui.components.tree.TreeNodeFactory;
import com.dynatrace.diagnostics.sdk.ui.components.tree.TreeStructureBuilder;
import com.dynatrace.diagnostics.sdk.ui.components.tree.TreeStructureBuilderSelectionListener;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public interface TreeControllerInterface<T> extends TableControllerInterface<T>, TreeComponentInterface<T> {

	/**
	 * Sets the {@link TreeNodeFactory} used by this tree.
	 *
	 * @param treeNodeFactory
	 *            The {@link TreeNodeFactory} to set
	 */
	void setTreeNodeFactory(TreeNodeFactory<T> treeNodeFactory);

	/**
	 * The flag chooses whether the added builder also becomes the active one.
	 */
	void addTreeStructureBuilder(TreeStructureBuilder<T> treeStructureBuilder, boolean activateStructureBuilder);

	void addTreeStructureBuilder(TreeStructureBuilder<T> treeStructureBuilder);

	void removeTreeStructureBuilder(TreeStructureBuilder<T> treeStructureBuilder);

	/**
	 * Key is the lookup key used by getTreeStructureBuilder.
	 */
	void activateTreeStructureBuilder(String key);

	/**
	 * Retrieve the currently active {@link TreeStructureBuilder}. This method will never return
	 * <code>null</code> as there's always an active <code>TreeStructureBuilder</code>
	 * available.
	 *
	 * @return the active {@link TreeStructureBuilder}.
	 */
	TreeStructureBuilder<T> getActiveTreeStructureBuilder();

	/**
	 * Retrieve the {@link TreeStructureBuilder} associated with the given key or
	 * <code>null</code> if there's no matching mapping.
	 *
	 * @param key
	 *            the key to be looked up.
	 *
	 * @return the associated <code>TreeStructureBuilder</code> or <code>null</code> if there's
	 *         none.
	 */
	TreeStructureBuilder<T> getTreeStructureBuilder(String key);

	/**
	 * Action that switches the tree to the builder registered under the key.
	 */
	AbstractAction getTreeStructureBuilderAction(String key);

	/**
	 * If this method is called, the default {@link FlatTreeStructureBuilder} will not be used,
	 * unless a custom {@link TreeStructureBuilder} was set before using
	 * {@link #addTreeStructureBuilder(TreeStructureBuilder)}.
	 */
	void disableDefaultFlatStructureBuilder();

	/**
	 * Creates a {@link Composite} which lets the user switch between the flat and hierarchical
	 * mode.
	 *
	 * @param parent
	 *            The {@link Composite} to add this control to
	 * @return The toggle button composite
	 */
	Control createStructureModeControl(Composite parent);

	/**
	 * Creates a {@link Composite} which lets the user switch between the flat and hierarchical
	 * mode.
	 *
	 * @param parent
	 *            The {@link Composite} to add this control to
	 * @param withLabel
	 *            true to add a simple label to the Composite
	 * @return The toggle button composite
	 */
	Control createStructureModeControl(Composite parent, boolean withLabel);

	/**
	 * Controls whether builder choices appear in the tree's context menu.
	 */
	void showStructureBuilderContextMenu(boolean show);

	/**
	 * Adds one toolbar entry per structure mode; the flag adds the builder caption.
	 */
	void addStructureModesToToolbar(IToolBarManager toolBarManager, boolean includeTreeStructureBuilderCaption);

	void addTreeStructureBuilderSelectionListener(TreeStructureBuilderSelectionListener treeStructureBuilderSelectionListener);

	/**
	 * Expands all tree nodes which are filtered after applying a filter and when changing a user
	 * filter.
	 *
	 * @param expandAll
	 *            true to expand all tree nodes which are visible after applying a filter
	 */
	void setExpandOnFilter(boolean expandAll);

	/**
	 * If expanding and/or collapsing is performed on the workingSet and/or selectionSet they are by
	 * default synchronized, meaning that the whole selection and/or working set is replaced. If this
	 * is not desired, call this method with false.
	 *
	 * @param synchronize
	 *            false to turn off the synchronization.
	 */
	void setSyncStateCollectionsOnFilter(boolean synchronize);

	/**
	 * Listeners are notified when a cell is clicked.
	 */
	void addCellClickListener(CellClickListener cellClickListener);

	void removeCellClickListener(CellClickListener cellClickListener);
}
