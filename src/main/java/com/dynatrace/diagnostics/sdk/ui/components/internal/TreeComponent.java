/*
 * Shows TreeNodeInterface nodes in a JFace TreeViewer and supplies the SWT Tree operations the
 * abstract base needs for columns, sorting, selection and row counts. Expanded state lives on the
 * nodes. SWT expand and collapse events are written back to them, and after each refresh or sort
 * the nodes' expanded flags are re-applied to the viewer. A filter hides nodes flagged hidden
 * unless a highlighted node lies on their path to the root. In dark mode on newer Windows, a paint
 * listener and a mouse-move listener draw expand icons with a hover variant; the two share the
 * hoveredNode field.
 */
package com.dynatrace.diagnostics.sdk.ui.components.internal;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.sdk.ui.components.CellListener;
import com.dynatrace.diagnostics.sdk.ui.components.tree.TreeNodeInterface;
import com.dynatrace.diagnostics.sdk.ui.components.tree.TreeNodeStateListener;
import com.dynatrace.diagnostics.sdk.ui.theme.AbstractTheme;
import com.dynatrace.diagnostics.sdk.ui.utils.ScaleUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

/**
 * A tree component based on a JFace {@link TreeViewer} that shows
 * {@link TreeNodeInterface} nodes.
 */
class TreeComponent<T> extends AbstractTreeComponent<T> {

	/**
	 * Scaled pixel size used twice by the mouse-move listener: as the rightward shift of the probe
	 * point and as the side length of the square hit box around the expand icon.
	 */
	private static final float hitAreaWidth = 10 * ScaleUtils.SCALING_RATIO;
	/**
	 * Distance left of an item's bounds at which the custom expand icon is painted and hit-tested.
	 */
	private static final int expandIconOffset =  (int) (17 * ScaleUtils.SCALING_RATIO);

	private TreeViewer viewer;
	protected Tree tree;
	/**
	 * Set by mouseMoveListener when the pointer is inside a node's icon box, read and cleared by
	 * paintListener.
	 */
	private TreeNodeInterface hoveredNode = null;

	/**
	 * Keeps the SWT wrapper created for each client listener so removeTreeNodeStateListener can
	 * find the exact SWT listener to detach.
	 */
	private final HashMap<TreeNodeStateListener, TreeListener> stateListenerMap = new HashMap<TreeNodeStateListener, TreeListener>();

	TreeComponent(Composite parent, int style) {
		super(parent, style, false);
		// On macOS every selection change also forces keyboard focus to this component.
		if (ClientUtils.isMacOSX()) {
			this.addSelectionChangedListener(new ISelectionChangedListener() {

				@Override
				public void selectionChanged(SelectionChangedEvent event) {
					forceFocus();
				};
			});
		}
	}

	@Override
	protected void initViewer(Composite parent, int style) {
		// Running the update directly means refreshes skip the viewer's save-and-restore of the
		// selection around the update.
		viewer = new TreeViewer(parent, style) {
			@Override
			protected void preservingSelection(Runnable updateCode) {
				updateCode.run();
			};
		};

		tree = viewer.getTree();
		// Stores this component on the Tree under its class name, so code holding only the Tree
		// can get the component back.
		tree.setData(getClass().getName(), this);
		GridData gridData = GridDataFactory.fillDefaults()
				.grab(true, true)
				.create();
		tree.setLayoutData(gridData);

		// Headers and lines are enabled by default
		setHeaderAndLinesVisible(true, true);

		viewer.addFilter(new ViewerFilter() {
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				// A hidden node stays visible if it, or any ancestor below the root, is
				// highlighted. The walk stops at the root, so the root's own highlight is not
				// checked.
				TreeNodeInterface node = (TreeNodeInterface) element;
				if (node.isHidden()) {
					TreeNodeInterface root = getRootNode();
					while (node != root) {
						if (node.isHighlighted()) {
							return true;
						}
						node = node.getParent();
					}
					return false;
				} else {
					return true;
				}
			}

		});

		tree.addTreeListener(new TreeListener() {

			@Override
			public void treeCollapsed(TreeEvent e) {
				// Writes the user's expand or collapse back into the node so the next refresh can
				// re-apply it. updateNormalNodeState is called only for nodes with a user flag.
				TreeNodeInterface node = (TreeNodeInterface) e.item.getData();
				node.setExpanded(false);
				if (node.isAnyUserFlagSet()) {
					updateNormalNodeState(node);
				}
			}

			@Override
			public void treeExpanded(TreeEvent e) {
				TreeNodeInterface node = (TreeNodeInterface) e.item.getData();
				node.setExpanded(true);
				if (node.isAnyUserFlagSet()) {
					updateNormalNodeState(node);
				}
			}
		});

		/* intentionally empty EraseItem listener */
		tree.addListener(SWT.EraseItem, new Listener() {
			@Override
			public void handleEvent(Event event) {
			}
		});
		
		UiUtils.enableSelectAllHotkey(viewer);
	}

	@Override
	protected final ControlWrapper<? extends Composite, ? extends Item> createControlWrapper(Control control) {
		return new TreeControlWrapper((Tree) control);
	}

	@Override
	protected IStructuredContentProvider createContentProvider() {
		return new TreeComponentContentProvider();
	}

	@Override
	protected void internalSetRootNode(TreeNodeInterface rootNode, List<TreeNodeInterface> rootChildren) {
		// The viewer input is the root node itself; the child list argument is not used here.
		getViewer().setInput(rootNode);
		refresh(true);
	}

	/**
	 * Since the SWT-Tree Implementation does not "remember" the state of each
	 * node we need to loop over the tree and re-apply the expanded state of
	 * each expanded node.
	 *
	 * @param node
	 *            The node to start at
	 */
	private void registerLookup(TreeNodeInterface node) {
		// Visits every node yielded by iterating the given node and pushes each expanded flag into
		// the viewer, because a viewer refresh does not keep expansion.
		for (TreeNodeInterface childNode : node) {
			if (childNode.isExpanded()) {
				setExpandedState(childNode, true, false, true);
			}
		}
	}

	/**
	 * This will add a TreeNodeStateListener to this tree. The listener will be
	 * notified every time a node of this tree is expanded or collapsed.
	 *
	 * @param listener
	 *            The listener that should be notified.
	 */
	@Override
	public void addTreeNodeStateListener(final TreeNodeStateListener listener) {
		// Adapts SWT tree events to the node-level listener by unwrapping each item's data as a
		// TreeNodeInterface.
		TreeListener swtTreeListener = new TreeListener() {

			@Override
			public void treeCollapsed(TreeEvent e) {
				TreeNodeInterface treeNode = (TreeNodeInterface) e.item.getData();
				listener.treeNodeCollapsed(treeNode);
			}

			@Override
			public void treeExpanded(TreeEvent e) {
				TreeNodeInterface treeNode = (TreeNodeInterface) e.item.getData();
				listener.treeNodeExpanded(treeNode);
			}
		};
		stateListenerMap.put(listener, swtTreeListener);

		tree.addTreeListener(swtTreeListener);
	}

	/**
	 * This will remove a TreeNodeStateListener from this component.
	 * The listener that is provided as a parameter will no longer be notified
	 * of any tree node state changes.
	 *
	 * @param listener
	 *            The listener that should be removed.
	 */
	@Override
	public void removeTreeNodeStateListener(TreeNodeStateListener listener) {
		// Removing a listener that was never added finds no wrapper and does nothing.
		TreeListener removedListener = stateListenerMap.remove(listener);
		if (removedListener != null) {
			tree.removeTreeListener(removedListener);
		}
	}

	@Override
	protected Collection<TreeNodeStateListener> getTreeNodeStateListeners() {
		// Returns a copy, so callers can iterate while listeners are added or removed.
		return new ArrayList<TreeNodeStateListener>(stateListenerMap.keySet());
	}

	@Override
	protected void internalRefreshViewer() {
		// Selection events stay suppressed across both the refresh and the re-expansion, so
		// intermediate selection changes are not reported.
		disableSelectionEvents();
		viewer.refresh();
		// re-apply the expanded state of the nodes to the refreshed viewer
		registerLookup(getRootNode());
		enableSelectionEvents();
	}

	@Override
	protected StructuredViewer getViewer() {
		return viewer;
	}

	/**
	 * Sets the visibility of the tree header and of the tree lines.
	 */
	@Override
	public final void setHeaderAndLinesVisible(boolean headerVisible, boolean linesVisible) {
		tree.setHeaderVisible(headerVisible);
		tree.setLinesVisible(linesVisible);
	}

	/**
	 * Counts rows a user can scroll to: every item at this level plus, recursively, the children
	 * of expanded items only. Example: two top items, the first expanded with three collapsed
	 * children, gives 2 + 3 = 5.
	 */
	private int countVisibleItems(TreeItem items[]) {
		int count = 0;
		if (items.length > 0) {
			count += items.length;
			for (TreeItem item : items) {
				if (item.getExpanded()) {
					count += countVisibleItems(item.getItems());
				}
			}
		}
		return count;
	}

	private TreeColumn isColumnInvisible(Item itemColumn) {
		return (TreeColumn) itemColumn;
	}

	@Override
	protected Item createColumnControl(int alignment, String toolTipText) {
		TreeColumn column = new TreeColumn(tree, alignment);
		if (toolTipText != null) {
			column.setToolTipText(toolTipText);
		}
		return column;
	}

	@Override
	protected int getColumnCountOfControl() {
		return tree.getColumnCount();
	}

	@Override
	protected int getColumnWidth(Item itemColumn) {
		// The widget reports screen pixels; screenToConf turns them into the unit the
		// configuration stores, and setColumnWidth uses confToScreen for the reverse.
		return screenToConf(isColumnInvisible(itemColumn).getWidth());
	}

	@Override
	protected void hideColumn(Item itemColumn, boolean disposeControl) {
		TreeColumn column = isColumnInvisible(itemColumn);
		// Hiding sets the width to 0 and locks the column so the user cannot drag it back into
		// view; disposal is optional.
		column.setWidth(0);
		column.setMoveable(false);
		column.setResizable(false);

		if (disposeControl) {
			column.dispose();
		}
	}

	@Override
	protected void addSelectionListener(Item itemColumn, SelectionListener selectionListener) {
		isColumnInvisible(itemColumn).addSelectionListener(selectionListener);
	}

	@Override
	protected void removeSelectionListener(Item itemColumn, SelectionListener selectionListener) {
		isColumnInvisible(itemColumn).removeSelectionListener(selectionListener);
	}

	@Override
	protected void setColumnOrderToControl(int order[]) {
		tree.setColumnOrder(order);
	}

	@Override
	protected void setColumnParams(Item itemColumn, boolean moveable, boolean resizeable) {
		TreeColumn column = isColumnInvisible(itemColumn);
		column.setMoveable(moveable);
		column.setResizable(resizeable);
	}

	@Override
	protected void setColumnWidth(Item itemColumn, int width) {
		isColumnInvisible(itemColumn).setWidth(confToScreen(width));
	}

	@Override
	protected void setSortParamsToControl(Item itemColumn, int direction) {
		tree.setSortColumn(isColumnInvisible(itemColumn));
		tree.setSortDirection(direction);
	}

	@Override
	protected void showColumn(Item itemColumn, int width, boolean moveable, boolean resizable) {
		TreeColumn column = isColumnInvisible(itemColumn);
		column.setWidth(width);
		column.setMoveable(moveable);
		column.setResizable(resizable);
	}

	@Override
	protected boolean isColumnMoveable(Item itemColumn) {
		return isColumnInvisible(itemColumn).getMoveable();
	}

	@Override
	protected boolean isColumnResizeable(Item itemColumn) {
		return isColumnInvisible(itemColumn).getResizable();
	}

	@Override
	protected Item getSortColumnOfControl() {
		return tree.getSortColumn();
	}

	@Override
	protected int getSortDirectionOfControl() {
		return tree.getSortDirection();
	}

	@Override
	protected void forceSelectionIndices() {
		// Re-applies the current selection to the control as-is.
		tree.setSelection(tree.getSelection());
	}

	@Override
	protected void selectAllItems() {
		tree.selectAll();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected T getTypedDataOfItem(Item itemRow) {
		return (T) ((TreeItem) itemRow).getData();
	}

	@Override
	protected void treeNodeExpandedStateChanged(TreeNodeInterface element, boolean expanded) {
		viewer.setExpandedState(element, expanded);
	}

	@Override
	protected int getDataModelSize() {
		// The model size is the count of visible rows, so collapsed subtrees are excluded.
		return countVisibleItems(tree.getItems());
	}

	/**
	 * Expands all nodes. If the flag is set, the expansion is delegated to the
	 * base implementation, otherwise the nodes and the viewer are expanded
	 * directly.
	 */
	@Override
	public final void expandAll(boolean expanded) {
		if (expanded) {
			super.expandAll(expanded);
		} else {
			// With a false flag, each node the root iterates gets expanded set to true, and then
			// the viewer expands everything.
			for (TreeNodeInterface treeNode : getRootNode()) {
				treeNode.setExpanded(true);
			}
			viewer.expandAll();
		}
	}

	/**
	 * Collapses all nodes. If the flag is set, the collapsing is delegated to
	 * the base implementation, otherwise the nodes and the viewer are collapsed
	 * directly.
	 */
	@Override
	public final void collapseAll(boolean collapsed) {
		if (collapsed) {
			super.collapseAll(collapsed);
		} else {
			// With a false flag, each node the root iterates gets expanded set to false, and then
			// the viewer collapses everything.
			for (TreeNodeInterface treeNode : getRootNode()) {
				treeNode.setExpanded(false);
			}
			viewer.collapseAll();
		}
	}

	@Override
	protected void onSortFinished() {
		super.onSortFinished();
		// Sorting rebuilds the rows, so the nodes' expanded flags are re-applied afterwards.
		registerLookup(getRootNode());
	}

	// +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	// + Stuff for Tree Icons +
	// +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

	protected Listener paintListener = new Listener() {

		@Override
		public void handleEvent(Event event) {
			AbstractTheme currentTheme = getCurrentTheme();
			if (currentTheme == null || event == null || event.item == null) {
				return;
			}

			// Trees with full-row selection keep the native expand icons.
			if ((tree.getStyle() & SWT.FULL_SELECTION) != 0) {
				return;
			}
			TreeNodeInterface node = (TreeNodeInterface) event.item.getData();
			if (node == null) {
				return;
			}
			GC gc = event.gc;
			gc.setBackground(getExpandIconBackgroundColor(currentTheme));
			if (node.isExpandable()) {

				// Covers the native expander with the theme background (13x20 at scale 1) before
				// drawing the custom icon at the same spot.
				gc.fillRectangle(event.x - expandIconOffset, event.y, (int) (13 * ScaleUtils.SCALING_RATIO),
						(int) (20 * ScaleUtils.SCALING_RATIO));
				ImageReference img;
				if (node.isExpanded()) {
					if (node.equals(hoveredNode)) {
						img = ImageManager.instance().getImageReference("vtree/col_h.png"); //$NON-NLS-1$
						// Clearing after use means the hover icon appears in the paint that
						// follows a hover change; the next mouse move sets it again.
						hoveredNode = null;
					} else {
						img = ImageManager.instance().getImageReference("vtree/col.png"); //$NON-NLS-1$
					}

					gc.drawImage(createIcon(img), event.x - expandIconOffset, event.y);
				} else {
					if (node.equals(hoveredNode)) {
						img = ImageManager.instance().getImageReference("vtree/exp_h.png"); //$NON-NLS-1$
						hoveredNode = null;
					} else {
						img = ImageManager.instance().getImageReference("vtree/exp.png"); //$NON-NLS-1$
					}
					gc.drawImage(createIcon(img), event.x - expandIconOffset, event.y);
				}
			}
		}

	};

	protected MouseMoveListener mouseMoveListener = new MouseMoveListener() {
		@Override
		public void mouseMove(MouseEvent e) {
			// Probing hitAreaWidth to the right lets a pointer over the expand icon, which lies
			// left of the item bounds, still find that row.
			TreeItem item = tree.getItem(new Point((int) (e.x + hitAreaWidth), e.y));
			if (item == null) {
				return;
			}

			Rectangle bounds = item.getBounds();
			Image image = item.getImage();

			// Moves bounds.x to the icon's left edge. At scale 1, with the item at x=100 and a
			// 16-pixel image, the hit box spans x 67 to 77 (exclusive) and 10 pixels down from the
			// item top.
			bounds.x -= expandIconOffset + (image == null ? 0 : image.getBounds().width);
			boolean wasHovered = hoveredNode != null;

			if (!(e.x > bounds.x && e.x < bounds.x + hitAreaWidth && e.y > bounds.y && e.y < bounds.y + hitAreaWidth)) {
				hoveredNode = null;
			} else {
				hoveredNode = (TreeNodeInterface) item.getData();
			}

			boolean isHovered = hoveredNode != null;

			// Redraws only when hovering starts or stops, not on every move inside the same state.
			if (isHovered != wasHovered) {
				tree.redraw();
			}
		}
	};

	private Image createIcon(ImageReference img) {
		return ImageManager.instance().createImage(img);
	}
	
	@Override
	public void applyTheme(AbstractTheme theme) {
		// The custom icons are only wired up on Windows newer than XP with a usable tree; dark
		// mode adds both listeners and any other theme removes them.
		if (ClientUtils.isWindowsVersionGreaterThanXP() && UiUtils.check(tree)) {
			if (theme.isDarkMode()) {
				tree.addListener(SWT.PaintItem, paintListener);
				tree.addMouseMoveListener(mouseMoveListener);
			} else {
				tree.removeListener(SWT.PaintItem, paintListener);
				tree.removeMouseMoveListener(mouseMoveListener);
			}
		}
		super.applyTheme(theme);
	}

	@Override
	public void addCellListener(final int column, final CellListener<T> handler) {
		getControl2().addListener(SWT.MouseMove, new Listener() {

			// Per-listener memory of the cell last entered, used to pair each cellEnter with one
			// cellExit.
			private Rectangle lastBounds = null;
			private T lastData = null;

			@Override
			public void handleEvent(Event e) {
				if (!UiUtils.check(tree)) {
					return;
				}
				Point p = new Point(e.x, e.y);

				TreeItem item = tree.getItem(p);
				if (item == null) {
					return;
				}

				T data = getTypedDataOfItem(item);
				if (data == null) {
					return;
				}
				if (column < 0 || column >= tree.getColumnCount()) {
					return;
				}

				Rectangle bounds = item.getBounds(column);
				e.data = item;
				// Exit fires when the pointer is over a different cell, or outside the remembered
				// cell's bounds. Moves over empty space return earlier, so the exit waits until
				// the pointer is over a row again.
				if (lastBounds != null && (!bounds.equals(lastBounds) || !bounds.contains(p))) {
					handler.cellExit(e, lastData);
					lastBounds = null;
					lastData = null;
				}

				// Enter fires only for a newly entered cell, so moves inside the same cell do not
				// repeat it.
				if (!bounds.equals(lastBounds) && bounds.contains(p)) {
					handler.cellEnter(e, data);
					lastBounds = bounds;
					lastData = data;
				}
			}
		});

		getControl2().addListener(SWT.MouseUp, new Listener() {

			@Override
			public void handleEvent(Event e) {
				if (!UiUtils.check(tree)) {
					return;
				}
				Point p = new Point(e.x, e.y);

				TreeItem item = tree.getItem(p);
				if (item == null) {
					return;
				}

				T data = getTypedDataOfItem(item);
				if (data == null) {
					return;
				}
				if (column < 0 || column >= tree.getColumnCount()) {
					return;
				}

				Rectangle bounds = item.getBounds(column);
				e.data = item;
				// A click counts only inside the watched column of the row under the pointer.
				if (bounds.contains(p)) {
					handler.cellClick(e, data);
				}
			}

		});

		getControl2().addListener(SWT.MouseHover, new Listener() {

			@Override
			public void handleEvent(Event e) {
				if (!UiUtils.check(tree)) {
					return;
				}
				Point p = new Point(e.x, e.y);

				TreeItem item = tree.getItem(p);
				if (item == null) {
					return;
				}

				T data = getTypedDataOfItem(item);
				if (data == null) {
					return;
				}
				if (column < 0 || column >= tree.getColumnCount()) {
					return;
				}

				Rectangle bounds = item.getBounds(column);
				e.data = item;
				// Hover is reported only inside the watched column, as with clicks.
				if (bounds.contains(p)) {
					handler.cellHover(e, data);
				}
			}

		});
	}

	/**
	 * Background painted under the custom expand icons; subclasses can override it.
	 */
	protected Color getExpandIconBackgroundColor(AbstractTheme theme) {
		return theme.getBackgroundColor();
	}
}
