package com.dynatrace.diagnostics.sdk.ui.components.tree;

import com.dynatrace.diagnostics.sdk.font.FontDescriptor;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.util.modern.Predicate;
import com.dynatrace.diagnostics.util.ui.RgbColor;

import java.util.Comparator;
import java.util.List;

/**
 * A node of a tree component. Iterating a node walks its whole subtree in pre-order, without the node itself.
 */
public interface TreeNodeInterface extends Iterable<TreeNodeInterface> {

	// --- structure

	void addChild(TreeNodeInterface child);

	TreeNodeInterface getChild(int index);

	/**
	 * TreeNode returns exactly getChildrenCount() elements, in child order.
	 */
	TreeNodeInterface[] getChildren();

	List<TreeNodeInterface> getChildrenList();

	int getChildrenCount();

	/**
	 * Returns -1 if the node is not a child; TreeNode compares by identity.
	 */
	int indexOfChild(TreeNodeInterface child);

	void removeAllChildren();

	void sortChildren(Comparator<TreeNodeInterface> comparator);

	/** @return the first child, or null */
	TreeNodeInterface getFirstChild();

	/** @return the last node of the subtree in pre-order, or null for a leaf */
	TreeNodeInterface getLastChildOfSubPath();

	/** @return the next sibling, or null */
	TreeNodeInterface getNextChildOfParent();

	/** @return the previous sibling, or null */
	TreeNodeInterface getPreviousChildOfParent();

	/** @return the node that follows this one in a pre-order walk of the tree, or null */
	TreeNodeInterface getNextChildOfSequence();

	/** @return all nodes of the subtree in pre-order */
	List<TreeNodeInterface> getSubPath();

	/** @return the nodes of the subtree in pre-order that the filter accepts; a rejected node hides its subtree */
	List<TreeNodeInterface> getSubPath(Predicate<TreeNodeInterface> filter);

	TreeNodeInterface getParent();

	/**
	 * Only sets the link. It does not add this node to the parent's children; addChild does both.
	 */
	void setParent(TreeNodeInterface parent);

	/** @return the depth of the node: 0 for the children of the root */
	int getLevel();

	boolean isRoot();

	boolean isLeaf();

	/**
	 * Same result as isLeaf.
	 */
	boolean isLeave();

	// --- content

	Object getData();

	void setData(Object data);

	/**
	 * TreeNode falls back to the string form of the data when no name is set.
	 */
	String getName();

	ImageReference getImage();

	FontDescriptor getFont();

	RgbColor getColor();

	/** @return true if the name contains the text, ignoring case */
	boolean matchText(String text);

	// --- state

	boolean isExpanded();

	void setExpanded(boolean expanded);

	boolean isExpandable();

	boolean isAutoExpanded();

	void setAutoExpanded(boolean autoExpanded);

	boolean isCheckable();

	boolean isChecked();

	void setChecked(boolean checked);

	/** Sets the checked state of the node and, if recursive, of its whole subtree. */
	void setChecked(boolean checked, boolean recursive);

	boolean isSemiChecked();

	void setSemiChecked(boolean semiChecked);

	boolean isHidden();

	void setHidden(boolean hidden);

	boolean isHighlighted();

	void setHighlighted(boolean highlighted);

	boolean hasMouseOver();

	void setMouseOver(boolean mouseOver);

	// --- user flags

	void setUserFlag(byte flag);

	/**
	 * True if any bit of flag is set, not only when all of them are.
	 */
	boolean isUserFlagSet(byte flag);

	boolean isAnyUserFlagSet();

	void resetUserFlags();
}
