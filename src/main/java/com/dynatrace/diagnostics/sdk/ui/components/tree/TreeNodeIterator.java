package com.dynatrace.diagnostics.sdk.ui.components.tree;

import java.util.Iterator;

/**
 * iterator for the {@link TreeNodeInterface}
 */
public class TreeNodeIterator implements Iterator<TreeNodeInterface> {

	private final TreeNodeInterface node;
	private TreeNodeInterface lastChild;

	private TreeNodeInterface current;
	private TreeNodeInterface next;

	/**
	 * @param node the node to iterate over
	 */
	public TreeNodeIterator(TreeNodeInterface node) {
		this.node = node;
		initialize();
	}

	private void initialize() {
		// A leaf leaves lastChild null, so hasNext is false at once.
		if (node.isLeaf()) {
			return;
		}
		// Iteration stops once this node has been returned, which limits the walk to this node's
		// subtree.
		lastChild = node.getLastChildOfSubPath();
		next = node.getFirstChild();
	}

	public boolean hasNext() {
		// test order is important
		return !(lastChild == null || lastChild == current) && next != null;
	}

	public TreeNodeInterface next() {
		current = next;
		// Calling next after hasNext is false can fail when next is null.
		next = current.getNextChildOfSequence();
		return current;
	}

	public void remove() {
		// not supported
	}
	
}
