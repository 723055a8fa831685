/*
 * Base for tree views on a JFace StructuredViewer supplied by a subclass, which adds selection by
 * data value and a context menu with Expand All and Collapse All. Subclasses provide the viewer,
 * the root node through getInput, expanding, collapsing and redrawing. createDefaultContextMenu,
 * also reached through setMenuManagerAppender, ends in addDefaultContextActions, which stores the
 * menu manager so setTreeContextMenuActionsVisible can later add or remove the two actions. The
 * selection helpers walk the tree from the root, match each node's data with a comparator and pass
 * the found nodes to the viewer as a StructuredSelection.
 */
package com.dynatrace.diagnostics.sdk.ui.components.tree;

import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.ui.components.MenuManagerAppender;
import com.dynatrace.diagnostics.sdk.ui.utils.MetaDataKeys;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

public abstract class AbstractTreeComponent<T> implements TreeContextMenuManagerInterface {

    private static final Logger logger = Logger.getLogger(AbstractTreeComponent.class.getName());

    /**
     * Ids of the group markers placed in the menu; the expand and collapse actions are appended to
     * the start group.
     */
    private static final String TREE_CONTEXT_ACTIONS_GROUP_START = "treeActionsStart";
	private static final String TREE_CONTEXT_ACTIONS_GROUP_END = "treeActionsEnd";

	/**
	 * Base for the menu actions: run applies handleTreeNode to every selected node, selects the
	 * same nodes again without revealing them, then calls redrawUpdate, which it does even when
	 * nothing is selected.
	 */
	private abstract class TreeAction extends Action {
		protected abstract void handleTreeNode(TreeNodeInterface treeNode);

		protected TreeAction(String text) {
			super(text);
		}

		@Override
		public void run() {
			Collection<TreeNodeInterface> selectedNodes = getSelectedNodes();

			if (selectedNodes != null && !selectedNodes.isEmpty()) {
				for (TreeNodeInterface treeNode : selectedNodes) {
					handleTreeNode(treeNode);
				}
				setSelection(selectedNodes, false);
			}

			redrawUpdate();
		}
	}

	private class ExpandAllAction extends TreeAction {

		private ExpandAllAction() {
			super("Expand All");
			setImageDescriptor(ImageManager.instance().getImageDescriptor("vtree/exp.gif"));
			setId(ExpandAllAction.class.getName());
		}

		@Override
		protected void handleTreeNode(TreeNodeInterface treeNode) {
			// Passes update false; the redraw comes once from redrawUpdate after all selected
			// nodes are handled.
			expandAll(treeNode, false);
		}
	}
	private final ExpandAllAction expandAllAction = new ExpandAllAction();

	private class CollapseAllAction extends TreeAction {

		private CollapseAllAction() {
			super("Collapse All");
			setImageDescriptor(ImageManager.instance().getImageDescriptor("vtree/col.gif"));
			setId(CollapseAllAction.class.getName());
		}

		@Override
		protected void handleTreeNode(TreeNodeInterface treeNode) {
			collapseAll(treeNode, true);
		}
	}
	private final CollapseAllAction collapseAllAction = new CollapseAllAction();

    /**
     * Treats two objects as matching only when both are non-null and equal; any other pair yields
     * -1, so it serves as an equality test for setSelectedItems and not as an ordering, and null
     * data never matches.
     */
    private final Comparator<Object> defaultComp = new Comparator<Object>() {
		@Override
		public int compare(Object arg0, Object arg1) {
			if ((arg0 == null) || (arg1 == null)) {
				return -1;
			}

            return (arg0.equals(arg1)) ? 0 : -1;
		}

    };




    private MenuManagerAppender menuManagerAppender;
    private IMenuManager menuManager;


    public abstract void expandAll(TreeNodeInterface node, boolean update);

    public abstract void collapseAll(TreeNodeInterface node, boolean update);

	protected abstract StructuredViewer getViewer();

	public final MenuManager createContextMenu() {
		return createContextMenu(new MenuManager());
	}

	/**
	 * Counts a missing control as disposed, so callers can bail out before touching the viewer.
	 */
	public final boolean isDisposed() {
		Control control = getViewer().getControl();

		if (control == null || control.isDisposed()) {
			return true;
		}

		return false;
	}

	public final boolean isVisible() {
		if (isDisposed()) {
			return false;
		}

		return getViewer().getControl().isVisible();
	}

	/**
	 * Returns the current selection
	 *
	 * @return the current selection
	 */
	public final ISelection getSelection() {
		return getViewer().getSelection();
	}

	/**
	 * Expects the viewer's selection to be a StructuredSelection of tree nodes; any other
	 * selection type or element type makes the casts throw.
	 */
	public final Collection<TreeNodeInterface> getSelectedNodes() {
		StructuredSelection structuredSelection = (StructuredSelection) getSelection();

		Collection<TreeNodeInterface> selectedNodes = new ArrayList<TreeNodeInterface>(structuredSelection.size());

		for (Object object : structuredSelection.toArray()) {
			selectedNodes.add((TreeNodeInterface) object);
		}

		return selectedNodes;
	}

	public final TreeNodeInterface getSelectedTreeNode() {
		if (isDisposed()) {
			return null;
		}

		// getFirstElement gives null for an empty selection, so the result is null then as well.
		return (TreeNodeInterface) ((IStructuredSelection)getViewer().getSelection()).getFirstElement();
	}

	public final void setSelectedTreeNode(TreeNodeInterface selectedNode) {
		if (isDisposed()) {
			return;
		}

		getViewer().setSelection(new StructuredSelection(selectedNode), true);
	}

    /**
     * Stores the manager so later visibility changes can edit the same menu. The group markers are
     * added before anything else, because updateTreeContextMenuActions appends into the start
     * group and the appender may place items relative to them.
     */
    public final void addDefaultContextActions(IMenuManager menuManager) {
    	this.menuManager = menuManager;

		menuManager.add(new GroupMarker(TREE_CONTEXT_ACTIONS_GROUP_START));
		menuManager.add(new GroupMarker(TREE_CONTEXT_ACTIONS_GROUP_END));

		if (menuManagerAppender != null) {
		    menuManagerAppender.appendMenu(menuManager);
		}

		updateTreeContextMenuActions();

		menuManager.updateAll(true);
	}

	/**
	 * Removes the expand and collapse actions by id before anything else, so repeated calls never
	 * add duplicates. They are added back only when the tree context actions are shown.
	 */
	private void updateTreeContextMenuActions() {
		// Before addDefaultContextActions has stored a manager this does nothing, but the
		// visibility flag is kept and applied once the menu exists.
		if (menuManager != null) {
			menuManager.remove(expandAllAction.getId());
			menuManager.remove(collapseAllAction.getId());

			if (showTreeContextMenuActions) {
				// Each action is appended at the end of the start group, so Expand All comes
				// before Collapse All.
				menuManager.appendToGroup(TREE_CONTEXT_ACTIONS_GROUP_START, expandAllAction);
				menuManager.appendToGroup(TREE_CONTEXT_ACTIONS_GROUP_START, collapseAllAction);
			}

			menuManager.updateAll(true);
		}
	}

    /**
     * Starts true, so a new menu shows both actions until setTreeContextMenuActionsVisible(false)
     * is called.
     */
    private boolean showTreeContextMenuActions = true;

	@Override
	public void setTreeContextMenuActionsVisible(boolean visible) {
		showTreeContextMenuActions = visible;

		updateTreeContextMenuActions();
	}

	/**
     * This provides the capability to dynamically attach context actions
     *
     * @param menuManagerAppender
     */
    public final void setMenuManagerAppender(MenuManagerAppender menuManagerAppender, boolean createContextMenu) {
		// Stored before the menu is built, so addDefaultContextActions can let the appender add
		// its items.
		this.menuManagerAppender = menuManagerAppender;

		if (createContextMenu) {
		    createDefaultContextMenu();
		}
	}

    public final void setMenuManagerAppender(MenuManagerAppender menuManagerAppender) {
	setMenuManagerAppender(menuManagerAppender, true);
    }

	public final void createDefaultContextMenu() {
		MenuManager menuManager = createCustomizableContextMenu();
		// Turns off the remove-all behaviour set by createCustomizableContextMenu; with it on,
		// JFace would empty the menu each time it is shown and the default actions added once
		// would disappear.
		menuManager.setRemoveAllWhenShown(false);

		addDefaultContextActions(menuManager);
	}

	/**
	 * Builds a menu that is emptied on every showing and has an "additions" separator, and
	 * installs it as the control's context menu.
	 */
	public final MenuManager createCustomizableContextMenu() {
		MenuManager menuManager = new MenuManager();
		menuManager.setRemoveAllWhenShown(true);
		menuManager.add(new Separator("additions"));

		Control control = getViewer().getControl();
		control.setMenu(menuManager.createContextMenu(control));

		return menuManager;
	}

	public final MenuManager createContextMenu(MenuManager contextMenuManager) {
		contextMenuManager.setRemoveAllWhenShown(true);
		contextMenuManager.add(new Separator("additions"));

		Control control = getViewer().getControl();
		// The control's old menu is disposed before it is replaced; if the control is missing or
		// disposed, nothing is installed, but the manager is still returned.
		if (control != null  && !control.isDisposed()) {
			Menu currentMenu = control.getMenu();
			if (currentMenu != null && !currentMenu.isDisposed()) {
				currentMenu.dispose();
			}
			control.setMenu(contextMenuManager.createContextMenu(control));
		}

		return contextMenuManager;
	}


	public abstract void redrawUpdate();

	public List<TreeNodeInterface> setSelectedItems(Collection toSelect, boolean reveal) {
		return setSelectedItems(toSelect, reveal, defaultComp);
	}

	/**
	 * Select all items that are in the given list
	 *
	 * @param toSelect the objects to select
	 *
	 * @return the items that are selected
	 */
	@SuppressWarnings("unchecked")
	public List<TreeNodeInterface> setSelectedItems(Collection toSelect, boolean reveal, Comparator<Object> comp) {
		// A null comparator falls back to the equality comparator.
		if (comp == null) {
			comp = defaultComp;
		}

		TreeNodeInterface root = getInput();
		List<TreeNodeInterface> selected;

		if (root != null) {
			selected = new ArrayList<TreeNodeInterface>(toSelect.size());

			// Only iterate the tree if an item still has to be found.
			for (TreeNodeInterface cur : root) {
				// Stops once as many nodes are found as there are objects; if two nodes match one
				// object, e.g. objects {A, B} with nodes A, A, B, the result is the two A nodes
				// and B is never reached.
				if (selected.size() == toSelect.size()) {
					break;
				}

				Object curData = cur.getData();

				// At most one node is added per visit, since the inner loop stops at the first
				// matching object.
				for (Object o : toSelect) {
					if (comp.compare(curData, o) == 0) {
						selected.add(cur);
						break;
					}
				}
			}

			// Runs even when nothing matched, so an empty result clears the viewer's selection.
			setSelection(selected, reveal);
		} else {
			// Without a root nothing is searched and the current selection is left unchanged.
			selected = new ArrayList<TreeNodeInterface>(0);
		}

		return selected;
	}




    /**
     * Returns the root node of the tree.
     */
	protected abstract TreeNodeInterface getInput();

	/**
	 * Select the object that should be selected in the tree
	 *
	 * @param toSelect - item to select
	 *
	 * @return the tree node, that was selected or null
	 */
	public TreeNodeInterface setSelectedItem(Object toSelect, boolean reveal) {
		// Wraps the single object in a list and uses the default equality comparator; the first
		// match is returned, or null when none is found.
		List<Object> objects = new ArrayList<Object>();
		objects.add(toSelect);

		List<TreeNodeInterface> setSelectedItems = setSelectedItems(objects, reveal);

		return setSelectedItems.isEmpty() ? null : setSelectedItems.get(0);
	}

    public void setSelection(Collection<? extends TreeNodeInterface> nodes, boolean reveal) {
		StructuredSelection structuredSelection = new StructuredSelection(nodes.toArray());

		getViewer().setSelection(structuredSelection, reveal);
    }

    public void setSelection(TreeNodeInterface node, boolean reveal) {
		List<TreeNodeInterface> nodes = new ArrayList<TreeNodeInterface>();
		nodes.add(node);

		setSelection(nodes, reveal);
    }

    public void setName(String name) {
    	StructuredViewer viewer = getViewer();
    	Control control = viewer.getControl();
	// The name is stored as control data under the DTname key only while the control exists and is
	// not disposed; otherwise a warning is logged.
	if (control != null && !control.isDisposed()) {
	    control.setData(MetaDataKeys.DTname.name(), name);
	} else {
	    logger.warning(TextUtils.merge("Failed to assign meta data to table/tree control: ''{0}''", name));
	}
    }

}
