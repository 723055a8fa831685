package com.dynatrace.diagnostics.sdk.ui.components.tree;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Tree plug-in component for the client, implementing a tree component
 * for visualizing, managing and handling tree data
 * 
 * 
 */
public class TreeComponent<T> extends AbstractTreeComponent<T> {

	/**
	 * Supports all levels from first onwards (max. depth)
	 */
	public static final int ALL_LEVELS = -1;

	protected final TreeViewer treeViewer;

	protected final Tree tree;

	/**
	 * Context menu manager which contains action that can be performed on
	 * selected tree items
	 */
	protected MenuManager contextMenuManager;

	/**
	 * Building a new custom tree component, which is based on SWT tree and
	 * enriched with tree node support.
	 * 
	 * @param parent
	 *            The parent of this tree component
	 * @param style
	 *            All possible style settings (also those of the tree control)
	 * @param contentProvider
	 *            Specific content provider (optional)
	 * @param labelProvider
	 *            Specific label provider (optional)
	 */
	public TreeComponent(Composite parent, int style,
			IContentProvider contentProvider, IBaseLabelProvider labelProvider) {
		this(parent, new TreeViewer(parent, style), contentProvider,
				labelProvider);
	}

	private final ArrayList<ISelectionChangedListener> selectionListeners = new ArrayList<ISelectionChangedListener>();

	/**
	 * Building a new custom tree component, which is based on SWT tree and
	 * enriched with tree node support.
	 * 
	 * @param parent
	 *            The parent of this tree component
	 * @param treeViewer
	 *            external treeviewer with default style.
	 * @param contentProvider
	 *            Specific content provider (optional)
	 * @param labelProvider
	 *            Specific label provider (optional)
	 */
	public TreeComponent(Composite parent, TreeViewer treeViewer,
			IContentProvider contentProvider, IBaseLabelProvider labelProvider) {
		// Field assignments come first because every listener registered below reads tree and
		// treeViewer; the SWT tree is the one owned by the given viewer.
		this.treeViewer = treeViewer;
		this.tree = treeViewer.getTree();
		// Mirrors the widget's expand state into the node model so refresh() can re-expand nodes
		// after a rebuild. Every item's data must be a TreeNodeInterface or the cast fails.
		tree.addTreeListener(new TreeListener() {

			public void treeCollapsed(TreeEvent e) {
				TreeNodeInterface node = (TreeNodeInterface) e.item.getData();
				node.setExpanded(false);
			}

			public void treeExpanded(TreeEvent e) {
				TreeNodeInterface node = (TreeNodeInterface) e.item.getData();
				node.setExpanded(true);
			}
		});
		// A null provider falls back to the built-in one, which requires input and children to be
		// TreeNodeInterface instances.
		if (contentProvider == null) {
			contentProvider = new DefaultContentProvider();
		}
		if (labelProvider == null) {
			labelProvider = new DefaultTreeLabelProvider();
		}
		treeViewer.setContentProvider(contentProvider);
		setLabelProvider(labelProvider);

		// Nodes marked hidden are filtered out of the view, not removed from the model, so
		// clearing the flag and refreshing shows them again.
		treeViewer.addFilter(new ViewerFilter() {

			@Override
			public boolean select(Viewer viewer, Object parentElement,
					Object element) {
				TreeNodeInterface node = (TreeNodeInterface) element;
				return !node.isHidden();
			}
		});

		// The status line shows row and selection counts only while the tree holds focus, and is
		// cleared when focus leaves.
		tree.addFocusListener(new FocusAdapter() {

			@Override
			public void focusGained(FocusEvent e) {
				ClientUtils.setStatusLineMessageRowCount(
						countExpandedTreeItems(tree.getItems()),
						tree.getSelectionCount());
			}

			@Override
			public void focusLost(FocusEvent e) {
				ClientUtils.setStatusLineMessage(null);
			}
		});

		// Selection changes update the status line only when the tree has focus, so another
		// focused control's status message is not overwritten.
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
				if (tree.isFocusControl()) {
					ClientUtils.setStatusLineMessageRowCount(
							countExpandedTreeItems(tree.getItems()),
							tree.getSelectionCount());
				}

			}
		});

		// This second tree listener keeps the visible-row count in the status line current as
		// branches open or close.
		tree.addTreeListener(new TreeListener() {

			public void treeCollapsed(TreeEvent e) {
				if (tree.isFocusControl()) {
					ClientUtils.setStatusLineMessageRowCount(
							countExpandedTreeItems(tree.getItems()),
							tree.getSelectionCount());
				}
			}

			public void treeExpanded(TreeEvent e) {
				if (tree.isFocusControl()) {
					ClientUtils.setStatusLineMessageRowCount(
							countExpandedTreeItems(tree.getItems()),
							tree.getSelectionCount());
				}

			}
		});
		UiUtils.enableSelectAllHotkey(treeViewer);
	}

	/**
	 * Counts visible rows: each level's items plus, recursively, the children of expanded items
	 * only. Example: 3 roots with one expanded holding 4 children gives 7. An empty array yields
	 * 0.
	 */
	private int countExpandedTreeItems(TreeItem[] items) {
		int sum = 0;
		if (items.length > 0) {
			sum += items.length;
			for (TreeItem treeItem : items) {
				if (treeItem.getExpanded()) {
					sum += countExpandedTreeItems(treeItem.getItems());
				}
			}
		}
		return sum;

	}

	/**
	 * Building a new custom tree component, which is based on SWT tree and
	 * enriched with tree node support.
	 * 
	 * @param parent
	 *            The parent of this tree component
	 * @param style
	 *            All possible style settings (also those of the tree control)
	 * @param labelProvider
	 *            Specific label provider (optional)
	 */
	public TreeComponent(Composite parent, int style,
			IBaseLabelProvider labelProvider) {
		this(parent, style, null, labelProvider);
	}

	/**
	 * Building a new custom tree component, which is based on SWT tree and
	 * enriched with tree node support.
	 * 
	 * @param parent
	 *            The parent of this tree component
	 * @param style
	 *            All possible style settings (also those of the tree control)
	 */
	public TreeComponent(Composite parent, int style) {
		this(parent, style, null, null);
	}

	public TreeComponent(Composite parent, TreeViewer treeViewer) {
		this(parent, treeViewer, null, null);
	}

	/**
	 * Sets the label provider of this viewer
	 * 
	 * @param labelProvider
	 *            Label provider to set
	 */
	public void setLabelProvider(IBaseLabelProvider labelProvider) {
		treeViewer.setLabelProvider(labelProvider);
	}

	public void setFocus() {
		tree.setFocus();
	}

	public void setEnabled(boolean isEnabled) {
		tree.setEnabled(isEnabled);
	}

	/**
	 * Reveals a given node
	 * 
	 * @param node
	 *            TreeNodeInterface to reveal
	 */
	public void reveal(TreeNodeInterface node) {
		// Wraps the single node so both overloads share one reveal path.
		List<TreeNodeInterface> nodes = new ArrayList<TreeNodeInterface>(1);
		nodes.add(node);
		reveal(nodes);
	}

	/**
	 * Reveals multiple nodes stored in the given list
	 * 
	 * @param nodes
	 *            List<TreeNodeInterface> to reveal
	 */
	public void reveal(List<TreeNodeInterface> nodes) {
		Iterator<TreeNodeInterface> iter = nodes.iterator();
		while (iter.hasNext()) {
			TreeNodeInterface node = iter.next();
			treeViewer.reveal(node);
		}
	}

	public boolean hasSelectedItems() {
		return !getSelection().isEmpty();
	}

	public int getSelectionCount() {
		// Assumes the viewer's selection is a StructuredSelection, which holds for a TreeViewer.
		StructuredSelection structuredSelection = (StructuredSelection) getSelection();
		return structuredSelection.size();
	}

	public void appendSelection(Collection<? extends TreeNodeInterface> nodes,
			boolean reveal) {
		// Existing selection keeps its order and new nodes are appended; nodes already selected
		// are skipped, so no element appears twice.
		Collection<TreeNodeInterface> selectedNodes = getSelectedNodes();
		ArrayList<TreeNodeInterface> newSelection = new ArrayList<TreeNodeInterface>(
				selectedNodes);
		for (TreeNodeInterface node : nodes) {
			if (selectedNodes.contains(node)) {
				continue;
			}
			newSelection.add(node);
		}
		StructuredSelection structuredSelection = new StructuredSelection(
				newSelection.toArray());
		treeViewer.setSelection(structuredSelection, reveal);
	}

	public void appendSelection(TreeNodeInterface node, boolean reveal) {
		ArrayList<TreeNodeInterface> nodes = new ArrayList<TreeNodeInterface>();
		nodes.add(node);
		appendSelection(nodes, reveal);
	}

	public void setEmptySelection() {
		if (isDisposed()) {
			return;
		}
		// Also reveals the selection; the call is skipped once the component is disposed.
		treeViewer.setSelection(new StructuredSelection(new Object[] {}), true);
	}

	/**
	 * Sets the TreeItem which is showed at the top of the tree.<br>
	 * <b>Attention: </b>Because of different heights of the rows, this method
	 * doesn't scroll a entry to the top.
	 * 
	 * @param topItem
	 *            TreeItem to set at top
	 */
	public void setTopItem(TreeItem topItem) {
		tree.setTopItem(topItem);
	}

	/**
	 * 
	 * @param index
	 * @return Returns the TreeItem which is located at the given Index in the
	 *         tree.
	 */
	public TreeItem getItem(int index) {
		return tree.getItem(index);
	}

	/**
	 * 
	 * @return Returns the number of items in the top level of the tree.
	 */
	public int getItemCount() {
		return tree.getItemCount();
	}

	/**
	 * Locks the redraw of the control
	 */
	public void disableRedraw() {
		// The parent is locked too so neighbouring layout does not repaint during bulk updates.
		// Every call must be paired with enableRedraw().
		tree.setRedraw(false);
		tree.getParent().setRedraw(false);
	}

	/**
	 * Enables the redraw and forces a refresh
	 */
	public void enableRedraw() {
		tree.setRedraw(true);
		tree.getParent().setRedraw(true);
	}

	protected void handleDefaultDoubleClick(DoubleClickEvent event,
			TreeNodeInterface selectedNode) {
		// Default double-click toggles the node between expanded and collapsed.
		treeViewer.setExpandedState(selectedNode,
				!treeViewer.getExpandedState(selectedNode));
	}

	/**
	 * add a {@link ISelectionChangedListener} to the {@link TreeComponent}.
	 * 
	 * @param listener
	 */
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		// Listeners are also recorded here so disable/enableSelectionListeners can detach and
		// reattach them as a group.
		selectionListeners.add(listener);
		treeViewer.addSelectionChangedListener(listener);
	}

	/**
	 * remove a {@link ISelectionChangedListener} from the
	 * {@link TreeComponent}.
	 * 
	 * @param listener
	 */
	public void removeSelectionChangedListener(
			ISelectionChangedListener listener) {
		selectionListeners.remove(listener);
		treeViewer.removeSelectionChangedListener(listener);
	}

	/**
	 * Add a {@link IDoubleClickListener} to the treeViewer
	 * 
	 * @param listener
	 */
	public void addDoubleClickListener(IDoubleClickListener listener) {
		treeViewer.addDoubleClickListener(listener);
	}

	/**
	 * Remove a {@link IDoubleClickListener} from the treeViewer
	 * 
	 * @param listener
	 */
	public void removeDoubleClickListener(IDoubleClickListener listener) {
		treeViewer.removeDoubleClickListener(listener);
	}

	/**
	 * Adding each listener again while it is still attached would notify it twice. Call only after
	 * disableSelectionListeners().
	 */
	protected void enableSelectionListeners() {
		for (ISelectionChangedListener selectionChangedListener : selectionListeners) {
			treeViewer.addSelectionChangedListener(selectionChangedListener);
		}
	}

	protected void disableSelectionListeners() {
		for (ISelectionChangedListener selectionChangedListener : selectionListeners) {
			treeViewer.removeSelectionChangedListener(selectionChangedListener);
		}
	}

	/**
	 * Returns the SWT-Control
	 */
	public Control getControl() {
		return tree;
	}

	/**
	 * Returns the internal SWT tree
	 */
	public Tree getTree() {
		return tree;
	}

	/**
	 * Returns the internal tree viewer
	 */
	public TreeViewer getTreeViewer() {
		return treeViewer;
	}

	/**
	 * Replace the existing tree model with the given tree model.
	 * 
	 * @param rootNode
	 *            Top-all-level tree node
	 */
	public void setInput(Object rootNode) {
		if (isDisposed()) {
			return;
		}
		treeViewer.setInput(rootNode);
	}

	public void refresh() {
		treeViewer.refresh();

		// After a full refresh the viewer may lose expansion, so nodes whose model flag says
		// expanded are reopened. The input must be an iterable TreeNodeInterface.
		TreeNodeInterface root = (TreeNodeInterface) getTreeViewer().getInput();
		if (root == null) {
			return;
		}
		for (TreeNodeInterface node : root) {
			if (node.isExpanded()) {
				expand(node);
			}
		}
	}

	/**
	 * Refresh only the given element
	 */
	public void refresh(Object element) {
		treeViewer.refresh(element);

	}

	/**
	 * 
	 * @param expandAll
	 *            if set the treeviewer will be expanded.
	 * @param restoreSelection
	 *            the selection will be restored if set.
	 */
	public void internalRefresh(boolean expandAll, boolean restoreSelection) {
		internalRefresh(expandAll, true, restoreSelection);
	}

	/**
	 * 
	 * @param expandAll
	 *            if set the treeviewer will be expanded.
	 * @param restoreSelection
	 *            the selection will be restored if set.
	 */
	public void internalRefresh(boolean expandAll, boolean updateLabels,
			boolean restoreSelection) {
		// Selection is captured before the refresh because the refresh may rebuild items and lose
		// it.
		TreeNodeInterface selectedNode = null;
		if (restoreSelection) {
			selectedNode = getSelectedTreeNode();
		}
		// Redraw stays locked from refresh through selection restore so intermediate states are
		// not painted.
		disableRedraw();
		refresh(updateLabels);
		if (expandAll) {
			expandAll();
		}
		if (restoreSelection) {
			if (selectedNode != null) {
				setSelectedTreeNode(selectedNode);
			} else if (getItemCount() > 0) {
				setTopItem(getItem(0));
			}
		}
		enableRedraw();
	}

	/**
	 * 
	 * @param rootNode
	 *            the highlighted nodes below the given root node are revealed
	 *            after the refresh.
	 * @param restoreSelection
	 *            the selection will be restored if set.
	 */
	public void internalRefresh(TreeNodeInterface rootNode,
			boolean restoreSelection) {
		TreeNodeInterface selectedNode = null;
		if (restoreSelection) {
			selectedNode = getSelectedTreeNode();
		}
		disableRedraw();

		// Labels are always updated in this variant. rootNode must not be null, because it is
		// iterated directly.
		refresh(true);

		Iterator<TreeNodeInterface> iter = rootNode.iterator();
		while (iter.hasNext()) {
			TreeNodeInterface node = iter.next();
			// Only highlighted nodes are revealed, which expands their ancestors so they become
			// visible.
			if (node.isHighlighted()) {
				treeViewer.reveal(node);
			}
		}

		if (restoreSelection) {
			if (selectedNode != null) {
				setSelectedTreeNode(selectedNode);
			} else if (getItemCount() > 0) {
				setTopItem(getItem(0));
			}
		}
		enableRedraw();
	}

	/**
	 * Tell explicitly if the labels should be updated
	 * 
	 * @param updateLabels
	 *            Update the labels?
	 */
	public void refresh(boolean updateLabels) {
		// Skipping a disposed component avoids touching a widget that is gone.
		if (isDisposed()) {
			return;
		}
		treeViewer.refresh(updateLabels);
	}

	public void setExpandedState(Object element, boolean expanded) {
		if (element == null) {
			return;
		}
		treeViewer.setExpandedState(element, expanded);
	}

	public void expandToLevel(int level) {
		treeViewer.expandToLevel(level);
	}

	/**
	 * Expand all nodes and leaves
	 */
	public void expandAll() {
		// The model flags are set to expanded as well, so a later refresh() re-expands
		// consistently.
		treeViewer.expandAll();

		TreeNodeInterface root = (TreeNodeInterface) getTreeViewer().getInput();
		if (root == null) {
			return;
		}
		for (TreeNodeInterface node : root) {
			node.setExpanded(true);
		}
	}

	@Override
	public void expandAll(TreeNodeInterface node, boolean notifyListeners) {
		// notifyListeners is ignored; this always expands every level below the node.
		expandToAllLevels(node);
	}

	public void expand(Object element) {
		treeViewer.setExpandedState(element, true);
	}

	public void expandToAllLevels(Object element) {
		// ALL_LEVELS (-1) asks the viewer to expand without a depth limit.
		this.expandToLevel(element, ALL_LEVELS);
	}

	public void expandToLevel(Object element, int level) {
		if (element == null) {
			return;
		}
		treeViewer.expandToLevel(element, level);
	}

	public void expandToAllLevels(Collection<?> elements) {
		if (elements == null) {
			return;
		}
		for (Object object : elements) {
			expandToAllLevels(object);
		}

	}

	@Override
	public void collapseAll(TreeNodeInterface node, boolean notifyListeners) {
		// notifyListeners is ignored here too.
		collapseAllLevel(node);
	}

	public void collapseAllLevel(Object element) {
		collapseToLevel(element, ALL_LEVELS);
	}

	public void collapseToLevel(Object element, int level) {
		if (element == null) {
			return;
		}
		treeViewer.collapseToLevel(element, level);
	}

	public void collapseAll() {
		// Clears model flags so refresh() does not reopen nodes collapsed here.
		treeViewer.collapseAll();

		TreeNodeInterface root = (TreeNodeInterface) getTreeViewer().getInput();
		if (root == null) {
			return;
		}
		for (TreeNodeInterface node : root) {
			node.setExpanded(false);
		}
	}

	/**
	 * Refreshes the treeview and automatically collapses the whole tree after
	 * the refresh
	 */
	public void internalRefreshForCollapse() {
		disableRedraw();
		refresh(true);

		// Only the widget is collapsed; the nodes' expanded flags are left unchanged, so a later
		// refresh() may reopen them.
		treeViewer.collapseAll();

		enableRedraw();
	}

	public boolean isExpandable(Object element) {
		if (element == null) {
			return false;
		}
		return treeViewer.isExpandable(element);
	}

	public boolean hasFocus() {
		return getTree().isFocusControl();
	}

	private class DefaultContentProvider implements ITreeContentProvider {

		public Object[] getElements(Object inputElement) {
			// Top-level elements are simply the children of the input node.
			return getChildren(inputElement);
		}

		public void dispose() {

		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

		}

		public Object[] getChildren(Object parentElement) {
			return ((TreeNodeInterface) parentElement).getChildren();
		}

		public Object getParent(Object element) {
			return ((TreeNodeInterface) element).getParent();
		}

		public boolean hasChildren(Object element) {
			// Computes the full child array just to test emptiness, so it costs as much as
			// getChildren.
			return getChildren(element).length > 0;
		}

	}

	public IBaseLabelProvider getLabelProvider() {
		return treeViewer.getLabelProvider();
	}

	@Override
	protected StructuredViewer getViewer() {
		return treeViewer;
	}

	@Override
	public void redrawUpdate() {
		treeViewer.refresh(true);
	}

	@Override
	protected TreeNodeInterface getInput() {
		return (TreeNodeInterface) treeViewer.getInput();
	}
}
