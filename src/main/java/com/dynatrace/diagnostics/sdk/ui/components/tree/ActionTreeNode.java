package com.dynatrace.diagnostics.sdk.ui.components.tree;

import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.sdk.security.PermissionChecker;
import com.dynatrace.diagnostics.sdk.security.SystemPermissionChecker;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;

@Deprecated
public class ActionTreeNode extends TreeNode {

	protected Action defaultAction;
    protected ArrayList<IContributionItem> contextActions = new ArrayList<IContributionItem>(0);

	protected ArrayList<IContributionItem> debugContextActions = new ArrayList<IContributionItem>(0);

    /**
     * Instantiates a new action tree node.
     *
     * @deprecated use {@link #ActionTreeNode(String, ImageReference)} instead
     */
	@Deprecated
    public ActionTreeNode(String name, String imageUri) {
        // Deprecated constructors ignore imageUri and always use the fixed main_s.gif image.
        this(name, ImageManager.instance().getImageReference("main_s.gif"), null);
    }

    /**
     * Instantiates a new action tree node.
     *
     * @deprecated use {@link #ActionTreeNode(String, ImageReference, Action)} instead
     */
	@Deprecated
    public ActionTreeNode(String name, String imageUri, Action doubleClickAction) {
    	this(name, ImageManager.instance().getImageReference("main_s.gif"), doubleClickAction, null);
    }

    /**
     * Instantiates a new action tree node.
     *
     * @deprecated use {@link #ActionTreeNode(String, ImageReference, Action, Collection)} instead
     */
	@Deprecated
    public ActionTreeNode(String name, String imageUri, Action doubleClickAction, Collection<IContributionItem> additionalActions) {
    	this(name, ImageManager.instance().getImageReference("main_s.gif"), doubleClickAction, additionalActions);
    }

    /**
     * Instantiates a new action tree node.
     */
    public ActionTreeNode(String name, ImageReference imgRef) {
        this(name, imgRef, null);
    }

    /**
     * Instantiates a new action tree node.
     */
    public ActionTreeNode(String name, ImageReference imgRef, Action doubleClickAction) {
        this(name, imgRef, doubleClickAction, null);
    }

    /**
     * Instantiates a new action tree node.
     */
    public ActionTreeNode(String name, ImageReference imgRef, Action doubleClickAction, Collection<IContributionItem> additionalActions) {
        super(name, imgRef);
        this.defaultAction = doubleClickAction;
        // Re-creates both lists, so setContextMenuActions below fills fresh, empty lists.
        contextActions = new ArrayList<IContributionItem>(0);
        debugContextActions = new ArrayList<IContributionItem>(0);

        if (additionalActions != null) {
        	setContextMenuActions(additionalActions);
    	}
    }

	/**
	 * Picks the node to select after this one is removed: the parent for an only child, the
	 * previous sibling for the last child, otherwise the next sibling. For example, with children
	 * 0..3, removing index 3 selects index 2 and removing index 1 selects index 2. Requires a
	 * non-null parent.
	 */
	protected TreeNodeInterface selectionAfterDelete() {
    	final TreeNodeInterface parent = getParent();
    	final int index = parent.indexOfChild(this);

        //only child
        if (parent.getChildrenCount() == 1) {
            //parent
            return parent;
        }

        //last child
        if (index == parent.getChildrenCount() - 1) {
            return parent.getChild(index - 1);
        }

        // first or in the middle
        return parent.getChild(index + 1);
    }

    public Action getDoubleClickAction() {
        return defaultAction;
    }

    public void setDoubleClickAction(Action action) {
        defaultAction = action;
    }

    /**
     * Appends to the existing actions rather than replacing them, so repeated calls add up and
     * duplicates are kept.
     */
    public void setContextMenuActions(Collection<IContributionItem> contextActions) {
		this.contextActions.addAll(contextActions);
    }

    public Collection<IContributionItem> getContextMenuActions() {
        // Returns the live list, so changes made by callers change this node's menu.
        return contextActions;
    }

	/**
	 * Override to provide custom functionality when context menu is shown.
	 */
	public void enableContextMenuActions() {
	}

    public ArrayList<IContributionItem> getDebugContextActions() {
        return debugContextActions;
    }

    public void menuAboutToShow(IMenuManager menuManager) {
    	enableContextMenuActions();
    }

    /**
     * Returns <b>NULL</b> by default; override to provide a permission checker.
     */
	public PermissionChecker getPermissionChecker() {
	    return null;
    }

    /**
     * Returns <b>NULL</b> by default; override to provide a system permission checker.
     */
	public SystemPermissionChecker getSystemPermissionChecker() {
	    return null;
    }

    /**
     * Returns <b>NULL</b> by default; override to provide a session reference.
     */
	public SessionReference getSessionReferences() {
	    return null;
    }
}
