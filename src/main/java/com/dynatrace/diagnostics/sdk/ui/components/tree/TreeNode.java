/*
 * Keeps a node's children in a growable array with a used-slot count, links each added child back
 * to its parent, and carries the node's data, label, image and view state (expansion, checks,
 * hover, user flag bits). The navigation methods (first and last descendant, siblings, pre-order
 * successor, sub paths) are all built on getChildrenCount, getChild and indexOfChild, and the
 * recursive setChecked goes through the node's iterator.
 */
package com.dynatrace.diagnostics.sdk.ui.components.tree;

import com.dynatrace.diagnostics.sdk.font.FontDescriptor;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.util.modern.Predicate;
import com.dynatrace.diagnostics.util.ui.RgbColor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * The default tree node; a virtual tree keeps the x position it painted the node at on the node.
 */
public class TreeNode implements TreeNodeInterface, VirtualDrawable {

	/** Accepts every node that is no {@link ReloadingTreeNode}. */
	public static final Predicate<TreeNodeInterface> reloadingTreeNodeFilter = new Predicate<TreeNodeInterface>() {

		@Override
		public boolean eval(TreeNodeInterface node) {
			// Used as the filter of getSubPath, a rejected node drops out together with its whole
			// subtree.
			return !(node instanceof ReloadingTreeNode);
		}
	};

	/**
	 * Shared by every empty node; it is never written to, because addChild copies before writing
	 * whenever the count equals the array length, which holds at 0.
	 */
	private static final TreeNodeInterface[] NO_CHILDREN = new TreeNodeInterface[0];

	private TreeNodeInterface[] children = NO_CHILDREN;
	/**
	 * Number of used slots in children; slots from this index on are null slack.
	 */
	protected int numOfChildren;
	private TreeNodeInterface parent;
	private Object data;
	private String name;
	private ImageReference image;
	private boolean expanded;
	private boolean autoExpanded;
	private boolean checked;
	private boolean semiChecked;
	private boolean hidden;
	private boolean highlighted;
	private boolean mouseOver;
	private byte userFlags;
	private int xPosition;

	public TreeNode() {
	}

	public TreeNode(String name, ImageReference image) {
		this.name = name;
		this.image = image;
	}

	@Override
	public void addChild(TreeNodeInterface child) {
		if (numOfChildren == children.length) {
			// Grows to 4 on the first add, then doubles: a full array of 4 becomes 8, then 16.
			children = Arrays.copyOf(children, Math.max(4, numOfChildren * 2));
		}
		children[numOfChildren++] = child;
		child.setParent(this);
	}

	@Override
	public TreeNodeInterface getChild(int index) {
		// Only the upper bound is checked here; a negative index fails in the array access below.
		if (index >= getChildrenCount()) {
			throw new IndexOutOfBoundsException("index " + index + " of " + getChildrenCount()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return children[index];
	}

	@Override
	public TreeNodeInterface[] getChildren() {
		// Returns a new array trimmed to the count, so callers never see the null slack or write
		// into the node's own array.
		return Arrays.copyOf(children, numOfChildren);
	}

	@Override
	public List<TreeNodeInterface> getChildrenList() {
		return Arrays.asList(getChildren());
	}

	@Override
	public int getChildrenCount() {
		return numOfChildren;
	}

	@Override
	public int indexOfChild(TreeNodeInterface child) {
		// Compares by identity, not equals; -1 when the node is not a child.
		for (int i = 0; i < getChildrenCount(); i++) {
			if (children[i] == child) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void removeAllChildren() {
		// Drops the array instead of clearing it, so the next addChild starts again at 4 slots.
		children = NO_CHILDREN;
		numOfChildren = 0;
	}

	@Override
	public void sortChildren(Comparator<TreeNodeInterface> comparator) {
		if (numOfChildren > 1) {
			// Sorts only the used range, so the comparator never gets the null slack.
			Arrays.sort(children, 0, numOfChildren, comparator);
		}
	}

	@Override
	public TreeNodeInterface getFirstChild() {
		return getChildrenCount() > 0 ? getChild(0) : null;
	}

	@Override
	public TreeNodeInterface getLastChildOfSubPath() {
		TreeNodeInterface last = null;
		TreeNodeInterface node = this;
		// Follows the last child down each level: for children A and B where B has child C, the
		// result is C; a leaf gets null.
		while (node.getChildrenCount() > 0) {
			last = node.getChild(node.getChildrenCount() - 1);
			node = last;
		}
		return last;
	}

	@Override
	public TreeNodeInterface getNextChildOfParent() {
		if (parent == null) {
			return null;
		}
		int index = parent.indexOfChild(this);
		// A node that its parent does not list gets index -1 and so null.
		return index >= 0 && index + 1 < parent.getChildrenCount() ? parent.getChild(index + 1) : null;
	}

	@Override
	public TreeNodeInterface getPreviousChildOfParent() {
		if (parent == null) {
			return null;
		}
		int index = parent.indexOfChild(this);
		return index > 0 ? parent.getChild(index - 1) : null;
	}

	@Override
	public TreeNodeInterface getNextChildOfSequence() {
		TreeNodeInterface first = getFirstChild();
		if (first != null) {
			return first;
		}
		// With no child, climbs until some ancestor (or this node) has a next sibling: from leaf B
		// under A, where A's next sibling is D, the result is D; reaching the root ends with null.
		TreeNodeInterface node = this;
		while (node != null) {
			TreeNodeInterface next = node.getNextChildOfParent();
			if (next != null) {
				return next;
			}
			node = node.getParent();
		}
		return null;
	}

	@Override
	public List<TreeNodeInterface> getSubPath() {
		return getSubPath(null);
	}

	@Override
	public List<TreeNodeInterface> getSubPath(Predicate<TreeNodeInterface> filter) {
		List<TreeNodeInterface> nodes = new ArrayList<TreeNodeInterface>();
		addSubPath(this, filter, nodes);
		return nodes;
	}

	private static void addSubPath(TreeNodeInterface node, Predicate<TreeNodeInterface> filter, List<TreeNodeInterface> nodes) {
		// Walks the copy from getChildren, adding each accepted child before its subtree, which
		// gives pre-order.
		for (TreeNodeInterface child : node.getChildren()) {
			if (filter == null || filter.eval(child)) {
				nodes.add(child);
				addSubPath(child, filter, nodes);
			}
		}
	}

	@Override
	public Iterator<TreeNodeInterface> iterator() {
		return new TreeNodeIterator(this);
	}

	@Override
	public TreeNodeInterface getParent() {
		return parent;
	}

	@Override
	public void setParent(TreeNodeInterface parent) {
		this.parent = parent;
	}

	@Override
	public int getLevel() {
		// Starts at -1 so the root itself is -1 and its children 0; a grandchild of the root
		// counts two ancestors and gets 1.
		int level = -1;
		for (TreeNodeInterface node = parent; node != null; node = node.getParent()) {
			level++;
		}
		return level;
	}

	@Override
	public boolean isRoot() {
		return parent == null;
	}

	@Override
	public boolean isLeaf() {
		return getChildrenCount() == 0;
	}

	@Override
	public boolean isLeave() {
		return isLeaf();
	}

	@Override
	public Object getData() {
		return data;
	}

	@Override
	public void setData(Object data) {
		this.data = data;
	}

	@Override
	public String getName() {
		// Falls back to the data's string form, which is "null" when both are null.
		return name != null ? name : String.valueOf(data);
	}

	@Override
	public ImageReference getImage() {
		return image;
	}

	@Override
	public FontDescriptor getFont() {
		return null;
	}

	@Override
	public RgbColor getColor() {
		return null;
	}

	@Override
	public boolean matchText(String text) {
		String nodeName = getName();
		// Lower-cases both sides with the default locale; null text never matches.
		return text != null && nodeName != null && nodeName.toLowerCase().contains(text.toLowerCase());
	}

	@Override
	public boolean isExpanded() {
		return expanded;
	}

	@Override
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	@Override
	public boolean isExpandable() {
		// True only while children are present, whatever the expanded flag says.
		return getChildrenCount() > 0;
	}

	@Override
	public boolean isAutoExpanded() {
		return autoExpanded;
	}

	@Override
	public void setAutoExpanded(boolean autoExpanded) {
		this.autoExpanded = autoExpanded;
	}

	@Override
	public boolean isCheckable() {
		return true;
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	@Override
	public void setChecked(boolean checked, boolean recursive) {
		setChecked(checked);
		if (recursive) {
			// The iterator walks the whole subtree, so every descendant gets the plain setChecked,
			// not this recursive form.
			for (TreeNodeInterface node : this) {
				node.setChecked(checked);
			}
		}
	}

	@Override
	public boolean isSemiChecked() {
		return semiChecked;
	}

	@Override
	public void setSemiChecked(boolean semiChecked) {
		this.semiChecked = semiChecked;
	}

	@Override
	public boolean isHidden() {
		return hidden;
	}

	@Override
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	@Override
	public boolean isHighlighted() {
		return highlighted;
	}

	@Override
	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	@Override
	public boolean hasMouseOver() {
		return mouseOver;
	}

	@Override
	public void setMouseOver(boolean mouseOver) {
		this.mouseOver = mouseOver;
	}

	@Override
	public void setUserFlag(byte flag) {
		// Bits accumulate: setting 0x01 then 0x04 gives 0x05; only resetUserFlags clears them.
		userFlags |= flag;
	}

	@Override
	public boolean isUserFlagSet(byte flag) {
		// True if any bit of flag is set, so 0x06 matches a stored 0x05.
		return (userFlags & flag) != 0;
	}

	@Override
	public boolean isAnyUserFlagSet() {
		return userFlags != 0;
	}

	@Override
	public void resetUserFlags() {
		userFlags = 0;
	}

	@Override
	public int getXPosition() {
		return xPosition;
	}

	@Override
	public void setXPosition(int xPosition) {
		this.xPosition = xPosition;
	}

	@Override
	public String toString() {
		return getName();
	}
}
