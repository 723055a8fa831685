/*
 * Declares what a tree viewer offers on top of a configurable table: listener registration,
 * selection and check state, expansion, revealing, redraw control and context menus. Selection,
 * check state and expansion each come in two forms, one on TreeNodeInterface nodes and one on
 * objects of type T, so callers can work with either. disableRedraw and enableRedraw are declared
 * as a pair.
 */
package com.dynatrace.diagnostics.sdk.ui.components.tree;

import com.dynatrace.diagnostics.sdk.ui.components.ConfigurableTableInterface;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.swt.widgets.Control;

public interface TreeNodeViewerInterface<T> extends ConfigurableTableInterface<T> {

	void addDoubleClickListener(IDoubleClickListener listener);

	void addSelectionChangedListener(ISelectionChangedListener listener);

	void removeSelectionChangedListener(ISelectionChangedListener listener);

	Control getControl();

	boolean isDisposed();

	/**
	 * Grid lines and header visibility are set together but by separate flags.
	 */
	void setLinesAndHeaderVisible(boolean isCxtLinesVisible, boolean isCxtHeaderVisible);

	void setSingleCheckMode(boolean checkmode);

	void setEnabled(boolean enabled);

	void setEmptySelection();

	TreeNodeInterface getSelectedNode();

	Collection<TreeNodeInterface> getSelectedNodes();

	Collection<TreeNodeInterface> getCheckedNodes();

	void setCheckedNodes(Collection<TreeNodeInterface> nodes);

	Collection<T> getCheckedObjects();

	void setCheckedObjects(Collection<T> objects);

	Collection<T> getSelectedObjects();

	ISelection getSelection();

	void setSelectedNode(TreeNodeInterface data);

	int getSelectionCount();

	int getItemCount();

	void expandToLevel(int level);

	void reveal(TreeNodeInterface data);

	void reveal(List<TreeNodeInterface> nodes);

	MenuManager getMenuManager();

	void setFocus();

	void refresh();

	void addTreeNodeStateListener(TreeNodeStateListener listener);

	void removeTreeNodeStateListener(TreeNodeStateListener listener);

	void expandAll();

	/**
	 * Unlike the no-argument form, this takes a starting node and a direction, so it can also
	 * collapse a subtree.
	 */
	void expandAll(TreeNodeInterface node, boolean expand);

	void collapseAll();

	void enableRedraw();

	void disableRedraw();

	void setExpandedState(TreeNodeInterface node, boolean expand);

	/**
	 * Same as the two-argument form, plus a flag named silent.
	 */
	void setExpandedState(TreeNodeInterface node, boolean expand, boolean silent);

	void setExpandedNodes(Collection<TreeNodeInterface> nodes);

	List<TreeNodeInterface> getExpandedNodes();

	Map<T, T> getExpandedObjects(boolean recursive);

	/**
	 * Takes separate maps of objects to expand and to collapse, plus a flag named ignoreExpanded.
	 */
	void setExpandedObjects(Map<T, T> expandedObjects, Map<T, T> collapsingObjects, boolean ignoreExpanded);

	void setRevealedObjects(Collection<T> objects);

	boolean isVisible();

	MenuManager createContextMenu();

	/**
	 * This overload receives an existing menu manager to build on, while the other takes none.
	 */
	MenuManager createContextMenu(MenuManager contextMenuManager);

	void addDefaultContextActions(IMenuManager manager);

	/**
	 * Accepts any subtype of T and carries a toFront flag, as the single-object form below does.
	 */
	void setSelectedObjects(Collection<? extends T> objects, boolean toFront);

	void setSelectedObject(T object, boolean toFront);
}
