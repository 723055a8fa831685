/*
 * Builds a small tree under a root from the default factory, with a holding a1 and a2, b beside
 * it, and a reloading placeholder under a1. It checks pre-order iteration with and without the
 * placeholder, sibling and sequence navigation, levels, recursive checking and re-sorting of
 * children.
 */
package com.dynatrace.diagnostics.sdk.ui.components.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.Test;

class TreeNodeTest {

	private static TreeNode node(String name) {
		return new TreeNode(name, null);
	}

	/**
	 * Collects names in the order the iterable yields them.
	 */
	private static List<String> names(Iterable<TreeNodeInterface> nodes) {
		List<String> names = new ArrayList<String>();
		for (TreeNodeInterface n : nodes) {
			names.add(n.getName());
		}
		return names;
	}

	@Test
	void walksTheSubtreeInPreOrder() {
		TreeNodeInterface root = DefaultTreeNodeFactory.newRootNode();
		TreeNode a = node("a"); //$NON-NLS-1$
		TreeNode a1 = node("a1"); //$NON-NLS-1$
		TreeNode a2 = node("a2"); //$NON-NLS-1$
		TreeNode b = node("b"); //$NON-NLS-1$
		root.addChild(a);
		root.addChild(b);
		a.addChild(a1);
		a.addChild(a2);
		a1.addChild(new ReloadingTreeNode());

		// Iterating the root yields its descendants in pre-order without the root itself, and the
		// placeholder appears right after a1.
		assertEquals(List.of("a", "a1", ReloadingTreeNode.reloadingNodeName, "a2", "b"), names(root)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// The filtered sub path drops only the reloading placeholder, keeping the same order.
		assertEquals(List.of("a", "a1", "a2", "b"), names(root.getSubPath(TreeNode.reloadingTreeNodeFilter))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// a1's next sibling is a2; a2's next in sequence is b one level up, and b, being last, has
		// none.
		assertSame(a2, a1.getNextChildOfParent());
		assertSame(b, a2.getNextChildOfSequence());
		assertNull(b.getNextChildOfSequence());
		assertSame(a2, a.getLastChildOfSubPath());
		// Levels count from the root's children, which sit at 0.
		assertEquals(0, a.getLevel());
		assertEquals(1, a2.getLevel());
		assertTrue(b.isLeaf());

		// Checking a with the second flag set reaches a2 below it but not its sibling b.
		a.setChecked(true, true);
		assertTrue(a2.isChecked());
		assertFalse(b.isChecked());

		// Reversed name order puts a2 before a1, and indexOfChild follows the new order.
		a.sortChildren(Comparator.comparing(TreeNodeInterface::getName).reversed());
		assertEquals(List.of("a2", "a1"), names(a.getChildrenList())); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(0, a.indexOfChild(a2));
	}
}
