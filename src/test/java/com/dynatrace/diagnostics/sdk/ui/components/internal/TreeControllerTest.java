/*
 * Tests TreeController through trees built by UIComponentFactory and shown as an SWT table of
 * rows. Two structure builders group names under parent nodes, the first by initial and the second
 * by one- and two-letter prefix. The tests check the visible row count after building, expanding
 * and switching structure. A further test builds an editable tree with a push button in each row
 * and checks that focusing a button selects its row; the casts to TreeController reach its viewer
 * field to count table items.
 */
package com.dynatrace.diagnostics.sdk.ui.components.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dynatrace.diagnostics.sdk.datamodel.DataModelSourceProvider;
import com.dynatrace.diagnostics.sdk.ui.components.ControlEditorWrapperInterface;
import com.dynatrace.diagnostics.sdk.ui.components.EditableTreeInterface;
import com.dynatrace.diagnostics.sdk.ui.components.TreeControllerInterface;
import com.dynatrace.diagnostics.sdk.ui.components.table.ControlableTableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableColumnComponent.ColumnFormat;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.components.tree.AbstractTreeStructureBuilder;
import com.dynatrace.diagnostics.sdk.ui.components.tree.DefaultTreeNodeFactory;
import com.dynatrace.diagnostics.sdk.ui.components.tree.FlatStructureBuilder;
import com.dynatrace.diagnostics.sdk.ui.components.tree.GenericTreeNode;
import com.dynatrace.diagnostics.sdk.ui.components.tree.TreeNodeFactory;
import com.dynatrace.diagnostics.sdk.ui.components.tree.TreeNodeInterface;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ControlEditor;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TreeControllerTest {

	/**
	 * Created per test instance, so each test gets a fresh shell, which is disposed after it.
	 */
	private final Shell shell = new Shell(Display.getDefault());

	/**
	 * A single Name column, 150 wide, that shows each string as its own value.
	 */
	private static class NameConfiguration extends TableConfiguration<String> {

		@Override
		protected void initializeTable() {
			setTableParameters("names", 0); //$NON-NLS-1$
		}

		@Override
		protected void initializeColumns() {
			setColumn("Name", 150, ColumnFormat.None); //$NON-NLS-1$
		}

		@Override
		public Object getValueForColumn(String name, int column) {
			return name;
		}
	}

	/** Groups the names below a node of their initial. */
	private static class InitialStructureBuilder extends AbstractTreeStructureBuilder<String> {

		@Override
		public String getId() {
			return "initial"; //$NON-NLS-1$
		}

		@Override
		public String getLabel() {
			return "By initial"; //$NON-NLS-1$
		}

		@Override
		public void build(Collection<String> names, TreeNodeInterface root, TreeNodeFactory<String> factory,
				DataModelSourceProvider<String> sourceProvider) {
			// Maps an initial to its group node, so names sharing an initial land under one node;
			// an empty name would make substring throw.
			Map<String, TreeNodeInterface> groups = new LinkedHashMap<String, TreeNodeInterface>();
			for (String name : names) {
				String initial = name.substring(0, 1);
				TreeNodeInterface group = groups.get(initial);
				if (group == null) {
					group = factory.createNode(initial);
					groups.put(initial, group);
					// Groups are added to the root in first-seen order; the table sorts them by
					// name afterwards.
					root.addChild(group);
				}
				group.addChild(factory.createNode(name));
			}
		}
	}

	/** Nests each name below nodes of its first letter and of its first two letters. */
	private static class PrefixStructureBuilder extends InitialStructureBuilder {

		@Override
		public String getId() {
			return "prefix"; //$NON-NLS-1$
		}

		@Override
		public void build(Collection<String> names, TreeNodeInterface root, TreeNodeFactory<String> factory,
				DataModelSourceProvider<String> sourceProvider) {
			// Shared across all names, so the node for a prefix is created once and reused; apple
			// and apricot, for example, would both go under a and ap.
			Map<String, TreeNodeInterface> nodes = new LinkedHashMap<String, TreeNodeInterface>();
			for (String name : names) {
				TreeNodeInterface parent = root;
				// Names need at least two characters, else substring(0, 2) throws; a two-character
				// name equals its own second key, so its third lookup finds the node just made
				// instead of adding a third level.
				for (String key : new String[] { name.substring(0, 1), name.substring(0, 2), name }) {
					TreeNodeInterface node = nodes.get(key);
					if (node == null) {
						node = factory.createNode(key);
						nodes.put(key, node);
						parent.addChild(node);
					}
					// Descends, so the next key is created under this node.
					parent = node;
				}
			}
		}
	}

	@AfterEach
	void dispose() {
		shell.dispose();
	}

	@Test
	void groupsExpandsAndSwitchesStructure() {
		shell.setLayout(new GridLayout());
		TreeControllerInterface<String> tree = UIComponentFactory.createStructuredTree(new NameConfiguration(), shell, SWT.BORDER);
		tree.addTreeStructureBuilder(new InitialStructureBuilder(), true);
		// banana comes first, so group b is created before group a.
		tree.setData(Arrays.asList("banana", "apple", "avocado")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		shell.open();
		Table table = (Table) ((TreeController<String>) tree).viewer.getViewer().getControl();

		// collapsed groups only, sorted by name
		assertEquals(2, tree.getRootNode().getChildrenCount());
		assertEquals(2, table.getItemCount());
		assertEquals("a", table.getItem(0).getText(0)); //$NON-NLS-1$

		tree.expandAll();
		// Expanding both groups shows a, apple, avocado, b and banana: 5 rows.
		assertEquals(5, table.getItemCount());
		assertEquals("apple", table.getItem(1).getText(0)); //$NON-NLS-1$
		assertEquals("banana", table.getItem(4).getText(0)); //$NON-NLS-1$

		// The flat builder puts all three names directly under the root; refresh rebuilds the rows
		// for it.
		tree.activateTreeStructureBuilder(FlatStructureBuilder.STRUCTURE_BUILDER_ID);
		tree.refresh();
		assertEquals(3, table.getItemCount());
		assertEquals(3, tree.getRootNode().getChildrenCount());
	}

	@Test
	void expandsAsManyGenerationsAsTheLevelAsks() {
		TreeControllerInterface<String> tree = UIComponentFactory.createStructuredTree(new NameConfiguration(), shell, SWT.BORDER);
		tree.addTreeStructureBuilder(new PrefixStructureBuilder(), true);
		tree.setData(Arrays.asList("apple", "banana")); //$NON-NLS-1$ //$NON-NLS-2$
		shell.open();
		Table table = (Table) ((TreeController<String>) tree).viewer.getViewer().getControl();

		// a, ap, apple, b, ba, banana
		tree.expandToLevel(2);
		// Expanding to level 2 makes the third generation visible too: 3 rows per name, 6 in all.
		assertEquals(6, table.getItemCount());
	}

	@Test
	void focusingAnEditorSelectsItsRow() {
		EditableTreeInterface<String> tree = UIComponentFactory.createEditableTree(new ControlableTableConfiguration<String>() {

			@Override
			protected void initializeTable() {
				setTableParameters("buttons", 0); //$NON-NLS-1$
			}

			@Override
			protected void initializeColumns() {
				setColumn("Action", 60, ColumnFormat.None); //$NON-NLS-1$
			}

			@Override
			protected void initEditorControllers() {
				// Every row gets a push button in column 0 as its editor.
				setDefaultEditorController(0, (parent, row) -> new Button(parent, SWT.PUSH));
			}

			@Override
			public Object getValueForColumn(String row, int column) {
				return row;
			}

			@Override
			public void refreshEditorController(String row, Item item, Control control, int state, int column) {
			}

			@Override
			protected void styleEditorController(ControlEditorWrapperInterface<Composite, Item, ControlEditor> cew, Control control,
					ControlEditor ce, Item item, int column) {
			}
		}, shell, SWT.BORDER);
		TreeNodeInterface root = DefaultTreeNodeFactory.newRootNode();
		root.addChild(new GenericTreeNode<String>("alpha")); //$NON-NLS-1$
		root.addChild(new GenericTreeNode<String>("beta")); //$NON-NLS-1$
		// The nodes are set directly instead of through setData, so no structure builder is
		// involved.
		tree.setRootNode(root);
		shell.open();

		// Fires FocusIn on beta's button as if it had gained keyboard focus.
		tree.getCellEditor("beta", 0).notifyListeners(SWT.FocusIn, new Event()); //$NON-NLS-1$
		assertEquals("beta", tree.getSelectedObject()); //$NON-NLS-1$
	}
}
