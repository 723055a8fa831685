/*
 * A placeholder tree node shown while children are loading. It has no children, cannot be checked
 * or expanded, and uses a fixed name and image. Its level is stored once and then fixed, rather
 * than being recomputed from the parent chain on each call.
 */
package com.dynatrace.diagnostics.sdk.ui.components.virtual;

import com.dynatrace.diagnostics.sdk.resources.images.BaseImageManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.sdk.ui.components.tree.TreeNodeInterface;

public class ReloadingTreeNode extends VirtualTreeNode<Object> {
    private static final TreeNodeInterface[] CHILDREN = new TreeNodeInterface[0];
    public static final String reloadingNodeName = "Reloading...";
    public static final ImageReference reloadingImage = BaseImageManager.instance().getImageReference("connected.gif");

    public ReloadingTreeNode() {
        super(reloadingNodeName, reloadingImage);
        // Minus one marks "level not yet known", and the first setParent call replaces it.
        numOfChildren = -1;
    }

    @Override
    public void setParent(TreeNodeInterface parent) {
        // The parent is attached first so the inherited depth walk sees the new chain. Only the
        // first attachment with a negative value records the depth; later setParent calls keep it.
        // For example, a node whose parent is a direct child of a parentless root walks two
        // ancestors, giving level 1.
        super.setParent(parent);
        if (numOfChildren < 0)  {
            numOfChildren = super.getLevel();
        }
    }

    @Override
    public boolean isCheckable() {
        return false;
    }

    @Override
    public int getLevel() {
        return numOfChildren;
    }

    @Override
    public boolean isExpandable() {
        return false;
    }

    @Override
    public int getChildrenCount() {
        return 0;
    }

    @Override
    public TreeNodeInterface[] getChildren() {
        // One shared empty array serves every instance, since it can hold no elements.
        return CHILDREN;
    }

}
