package com.dynatrace.diagnostics.sdk.ui.components.tree;

import com.dynatrace.diagnostics.sdk.resources.images.BaseImageManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;

/**
 * class implementing a ReloadingTreeNode. This is a special TreeNode whose
 * parent or its whole subtree is currently being loaded since async data
 * retrieval is pending
 */
public class ReloadingTreeNode extends TreeNode {

	private static final TreeNodeInterface[] emptyChildren = new TreeNodeInterface[]{};
	public static final String reloadingNodeName = Messages.ReloadingTreeNode_LABEL_RELOADING;
	public static final ImageReference reloadingImage = BaseImageManager.instance().getImageReference("purepath_processing.gif"); //$NON-NLS-1$

	public ReloadingTreeNode() {
		// numOfChildren is reused to store the level; -1 marks that no level has been taken yet.
		this.numOfChildren = -1;
	}

	@Override
	public void setParent(TreeNodeInterface parent) {
		super.setParent(parent);

		// Only the first setParent fixes the level; reparenting later keeps the old value.
		if (numOfChildren < 0) {
			// the level is taken over from the parent once and kept in numOfChildren
			this.numOfChildren = super.getLevel();
		}
	}

	@Override
	public String getName() {
		return reloadingNodeName;
	}

	@Override
	public ImageReference getImage() {
		return reloadingImage;
	}

	/**
	 *  not supported by this kind of Tree Node
	 */
	@Override
	public boolean isCheckable() {
		return false;
	}

	@Override
	public int getLevel() {
		// Returns the level stored in numOfChildren, or -1 if the node was never given a parent.
		return numOfChildren;
	}

	@Override
	public boolean isExpandable() {
		return false;
	}

	@Override
	public int getChildrenCount() {
		// Always reports no children, whatever the inherited child fields hold, so the node never
		// expands.
		return 0;
	}

	@Override
	public TreeNodeInterface[] getChildren() {
		return emptyChildren;
	}

}
