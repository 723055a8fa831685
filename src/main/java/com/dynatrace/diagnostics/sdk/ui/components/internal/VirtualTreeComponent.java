/*
 * Presents a tree as a flat virtual SWT table. On each rebuild it iterates the root node and
 * collects into visibleNodes every node that is not hidden and has no hidden or collapsed ancestor
 * below the root. The inner VirtualTableComponent takes its row count from that list, and most
 * column, sort and selection operations are forwarded to it. EraseItem and PaintItem listeners
 * switch off native text in the tree column and draw indentation, the expand icon, an optional
 * self-drawn checkbox, the column image and the text. Each node's painted x position is kept for
 * later mouse hit tests, and mouse and key handlers change expansion or check state and then
 * rebuild the list. initViewer must run before initializeTreeTable, because it creates the table
 * component that all listeners are attached to.
 */
package com.dynatrace.diagnostics.sdk.ui.components.internal;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.filter.FilterTaskParams;
import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.sdk.ui.components.ExtendedControlWrapperInterface;
import com.dynatrace.diagnostics.sdk.ui.components.VirtualComponentInterface;
import com.dynatrace.diagnostics.sdk.ui.components.table.SingleColumnTableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableColumnComponent;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.components.tree.DefaultTreeNodeFactory;
import com.dynatrace.diagnostics.sdk.ui.components.tree.TreeNodeInterface;
import com.dynatrace.diagnostics.sdk.ui.components.tree.TreeNodeStateAdapter;
import com.dynatrace.diagnostics.sdk.ui.components.tree.TreeNodeStateListener;
import com.dynatrace.diagnostics.sdk.ui.components.tree.VirtualDrawable;
import com.dynatrace.diagnostics.sdk.ui.theme.AbstractTheme;
import com.dynatrace.diagnostics.sdk.ui.utils.ScaleUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Virtual tree component. Maintains the visible tree nodes (not hidden, all ancestors expanded) in an internal buffer.
 * <p>The control moves data into the underlying table component upon refresh and redraw.
 */
class VirtualTreeComponent<T extends Object> extends AbstractTreeComponent<T> implements VirtualComponentInterface<T> {

	private static final Logger logger = Logger.getLogger(VirtualTreeComponent.class.getName());

	/**
	 * Layout distances are pixel counts multiplied by ScaleUtils.SCALING_RATIO and truncated to
	 * int; at a ratio of 1.5 the 4-pixel spacing becomes 6 and the 16-pixel checkbox 24.
	 */
	private static final int   spacing = (int) (4 * ScaleUtils.SCALING_RATIO);
	private static final int   padding = (int) (4 * ScaleUtils.SCALING_RATIO);

	private static final int checkboxSize = (int) (16 * ScaleUtils.SCALING_RATIO);
	private static final int halfIconHeight = (int) (8 * ScaleUtils.SCALING_RATIO);
	private static final int   checkboxWidth = checkboxSize;
	/**
	 * One indent step is a checkbox width plus spacing, 20 pixels at ratio 1; each tree level, the
	 * expand icon slot and the checkbox slot take one step each.
	 */
	private static final int   indentWidth   = checkboxWidth + spacing;
	private static final int   imageSize = (int) (16 * ScaleUtils.SCALING_RATIO);
	/**
	 * Horizontal room taken by a column image: the image width plus spacing.
	 */
	private static final int   imageStep = imageSize + spacing;
	
	/**
	 * Default expansion icons, used only when no custom image was set through the package-private
	 * setters; expandImage is drawn for collapsed nodes and collapseImage for expanded ones.
	 */
	private static final ImageReference expandImage = ImageManager.instance().getImageReference("vtree/exp.png");
	private static final ImageReference expandHoverImage = ImageManager.instance().getImageReference("vtree/exp_h.png");
	private static final ImageReference collapseImage = ImageManager.instance().getImageReference("vtree/col.png");
	private static final ImageReference collapseHoverImage = ImageManager.instance().getImageReference("vtree/col_h.png");

	/**
	 * Checkbox images for the checked, unchecked and semi-checked states, each with a hover
	 * variant for nodes reporting mouse-over and a disabled variant for nodes that are not
	 * checkable.
	 */
	private static final ImageReference checkOffImage = ImageManager.instance().getImageReference("vtree/checkoff.gif");
	private static final ImageReference checkOnImage = ImageManager.instance().getImageReference("vtree/checkon.gif");
	private static final ImageReference checkSemiImage = ImageManager.instance().getImageReference("vtree/checksem.gif");
	private static final ImageReference checkOffHoverImage = ImageManager.instance().getImageReference("vtree/checkoff_h.gif");
	private static final ImageReference checkOnHoverImage = ImageManager.instance().getImageReference("vtree/checkon_h.gif");
	private static final ImageReference checkSemiHoverImage = ImageManager.instance().getImageReference("vtree/checksem_h.gif");
	private static final ImageReference checkOnDisabledImage = ImageManager.instance().getImageReference("vtree/checkon_d.gif");
	private static final ImageReference checkOffDisabledImage = ImageManager.instance().getImageReference("vtree/checkoff_d.gif");
	private static final ImageReference checkSemiDisabledImage = ImageManager.instance().getImageReference("vtree/checksem_d.gif");

	/**
	 * Shared by all instances and assigned once, by the first instance whose initViewer runs.
	 */
	private static Color defaultBackground;
	private static final String HANDLE_FIELD = "handle";
	/**
	 * Filled by the static initializer only when the SWT win32 OS class can be loaded; otherwise
	 * they stay 0 and null, and installColumnWidthAdjuster checks sendMessageMethod for null.
	 */
	private static int setColumnWidthMessage;
	private static Method sendMessageMethod;

	static {
		// Looks up the list-view column width message and SendMessage by reflection, so the class
		// still loads on other platforms; any missing class, field or method leaves both statics
		// unset.
		try {
			final Class osClass = Class.forName("org.eclipse.swt.internal.win32.OS");
			setColumnWidthMessage = (Integer) osClass.getField("LVM_SETCOLUMNWIDTH").get(null);
			sendMessageMethod = osClass.getMethod("SendMessage", new Class[] { int.class, int.class, int.class, int.class });
		} catch (Throwable e) {
			//non-windows platform
		}
	}

	/**
	 * When true, rebuildAndRefresh logs how long building the visible list and refreshing the
	 * table took.
	 */
	boolean debugTiming = false;
	/**
	 * Foreground recorded by EraseItem for the tree cell, or the dark theme foreground for
	 * selected rows, and applied by PaintItem before drawing; it holds the value from the most
	 * recently erased tree cell.
	 */
	private Color    foregroundColor;

	/**
	 * Set by the first EraseItem event; textBaseline and averageCharWidth are computed once from
	 * that event and not updated afterwards.
	 */
	private boolean metricsInitialized;

	/**
	 * True for a SingleColumnTableConfiguration; turns on node width measurement during rebuild
	 * and the MeasureItem listener.
	 */
	private boolean singleColumn;

	/**
	 * Offset added to a row's y to place its text, derived in EraseItem from row height, font
	 * ascent and descent.
	 */
	private int textBaseline;

	private int averageCharWidth;

	/**
	 * Widest measured node in single-column mode; -1 before measurement or when nothing is
	 * visible, and MeasureItem uses it only when positive.
	 */
	private int maxNodeWidth = -1;

	/**
	 * A CopyOnWriteArrayList lets listeners be added or removed while handleCellClick iterates
	 * without a ConcurrentModificationException.
	 */
	private final List<CellClickListener> cellClickListeners = new CopyOnWriteArrayList<CellClickListener>();
	// performance hint
	private final Point mousePoint = new Point(-1, -1);

	/**
	 * Rows shown by the table in the root node's iteration order; cleared and refilled on every
	 * rebuild and read by the content provider, getDataModelSize and the ctrl+b width estimate.
	 */
	private final ArrayList<TreeNodeInterface> visibleNodes = new ArrayList<TreeNodeInterface>();

	private VirtualTableComponent<TreeNodeInterface> tableComponent;
	/**
	 * Node under the pointer, kept with its table item so its mouse-over flag can be cleared and
	 * its row redrawn when the pointer moves to another node or leaves the table.
	 */
	private TreeNodeInterface hoveredNode;
	/**
	 * In single-checkable mode, the data object of the currently checked node, or null; used to
	 * uncheck the previous node when another one gets checked.
	 */
	private T   singleCheckedData;
	private TableItem hoveredItem;
	/**
	 * Configuration column index in which the tree drawing happens; Integer.MIN_VALUE when the
	 * configuration has no tree column.
	 */
	private int     treeColumnIndex;
	/**
	 * True while rebuildAndRefresh runs; mouseDown ignores clicks during that time.
	 */
	private boolean updating;
	/**
	 * Cleared by disableRedraw; while false, rebuildAndRefresh returns at once, so a batch of
	 * expansion changes leads to one rebuild after enableRedraw and a refresh.
	 */
	private boolean redrawEnabled = true;
	/**
	 * Set on mouse move when the pointer is over the hovered node's expand icon; drawNode uses it
	 * to pick the hover image and resets it after that paint.
	 */
	private boolean overExpandIcon = false;
	/**
	 * When true, mouse move shows a hand cursor over the expand icon of expandable nodes and the
	 * default cursor elsewhere.
	 */
	private boolean handCursorEnabled = false;
	/**
	 * Taken from SWT.CHECK in the style given to initViewer; checkboxes are then painted by
	 * drawNode and hit-tested in mouseDown instead of being native.
	 */
	private boolean checkboxesVisible;
	/**
	 * Returned to the superclass as the node state listener collection and extended by
	 * installSemiCheckListener.
	 */
	private List<TreeNodeStateListener> stateListeners;
	/**
	 * Optional custom expansion icons; while null, the getters fall back to the defaults.
	 */
	private ImageReference collapsedImage;
	private ImageReference collapsedHoverImage;
	private ImageReference expandedImage;
	private ImageReference expandedHoverImage;
	/**
	 * Theme last passed to applyTheme; when it is in dark mode, EraseItem paints selected rows
	 * itself.
	 */
	private AbstractTheme theme2;

	VirtualTreeComponent(Composite parent, int style, boolean columnDisposalEnabled) {
		super(parent, style, columnDisposalEnabled);
	}

	/**
	 * Creates the inner table without SWT.CHECK but always virtual with full selection, records
	 * whether checkboxes were requested, and creates the listener list; later members rely on
	 * tableComponent being set here.
	 */
	@Override
	protected final void initViewer(Composite parent, int style) {
		// always virtual with full row selection
		style |= SWT.VIRTUAL | SWT.FULL_SELECTION;
		// checkboxes are drawn by this component, so the check style is
		// remembered here and not passed to the table component
		checkboxesVisible = (style & SWT.CHECK) != 0;
		// strip the check style flag
		style = style & ~SWT.CHECK;
		tableComponent = createVirtualTableComponent(parent, style);
		// Only the first instance to get here sets the shared defaultBackground.
		initSystemColor(parent.getDisplay());
		stateListeners = new ArrayList<TreeNodeStateListener>(0);
	}

	/**
	 * Builds the inner table so that its row count comes from this tree's visible list; its own
	 * content provider, control setup, post-refresh hook and erase listener are switched off
	 * because rows and painting are handled here.
	 */
	protected VirtualTableComponent<TreeNodeInterface> createVirtualTableComponent(Composite parent, int style) {
		return new VirtualTableComponent<TreeNodeInterface>(parent, style, isColumnDisposalEnabled()) {
			@Override
			protected int getDataModelSize() {
				// The virtual table asks for exactly as many items as there are visible nodes.
				return VirtualTreeComponent.this.getDataModelSize();
			}

			@Override
			protected IStructuredContentProvider createContentProvider() {
				return null;
			}

			@Override
			protected void initControls(Composite parent) {
			}

			@Override
			protected void afterInternalRefreshViewer(boolean async) {
			}

			@Override
			protected boolean useEraseListener() {
				return false;
			}
		};
	}

	/**
	 * Runs after the superclass has applied the configuration: picks the tree column, then
	 * installs the width adjuster and the table, mouse, key and semi-check listeners; each call
	 * adds a further set of listeners to the table.
	 */
	@Override
	protected void initializeTreeTable(TableConfiguration<T> tableConfiguration) {
		super.initializeTreeTable(tableConfiguration);
		singleColumn = tableConfiguration instanceof SingleColumnTableConfiguration;
		initSummaryTooltip(tableConfiguration);
		installColumnWidthAdjuster();
		installTableListeners();
		installMouseListeners();
		installKeyListeners();
		installSemiCheckListener();
	}

	/**
	 * Chooses the column that gets the tree drawing. Integer.MIN_VALUE (no tree column) is kept,
	 * other negative values become 0, and a hidden, debug or deprecated column is replaced by the
	 * first column in column order that is none of these; if every column is excluded the index is
	 * left as it was. Example: index 2 is hidden and the order is [3, 0, 2] with column 3 shown,
	 * which gives 3.
	 */
	private void initSummaryTooltip(TableConfiguration<T> tableConfiguration) {
		treeColumnIndex = tableConfiguration.getColumnIndexToDraw();
		if (treeColumnIndex == Integer.MIN_VALUE) {
			if (isDebugTableFramework && logger.isLoggable(Level.INFO)) {
				logger.info("setColumnConfigIndexToDraw = NOTREE_ICON " + treeColumnIndex + " tableconfig.columnIndex="
						+ tableConfiguration.getColumnIndexToDraw() + " name=" + tableConfiguration.toString());
			}
			return;
		}
		if (treeColumnIndex < 0)
			treeColumnIndex = 0;
		TableColumnComponent columnAt = tableConfiguration.getColumnAt(treeColumnIndex);
		if ( columnAt.isHidden() || columnAt.isDebug() || columnAt.isDeprecated() ) {
			for (int index : tableConfiguration.getColumnOrder()) {
				TableColumnComponent column = tableConfiguration.getColumnAt(index);
				if (!column.isHidden() && !column.isDebug() && !column.isDeprecated()) {
					treeColumnIndex = index;
					break;
				}
			}
		}
		if (isDebugTableFramework && logger.isLoggable(Level.INFO)) {
			logger.info("setColumnConfigIndexToDraw = " + treeColumnIndex + " tableconfig.columnIndex="
					+ tableConfiguration.getColumnIndexToDraw() + " name=" + tableConfiguration.toString());
		}
	}

	/**
	 * Supplies a snapshot array of the visible nodes; ArrayList.toArray copies, so later rebuilds
	 * do not change an array already handed out.
	 */
	@Override
	protected IStructuredContentProvider createContentProvider() {
		return new TableComponentContentProvider() {
			@Override
			Object[] getTableContent() {
				return visibleNodes.toArray();
			}
		};
	}

	@Override
	protected int getDataModelSize() {
		return visibleNodes.size();
	}

	/**
	 * Applies expansion state for the new root with redraw off, so any refresh triggered meanwhile
	 * returns early from rebuildAndRefresh, then turns redraw on and refreshes once.
	 */
	@Override
	protected void internalSetRootNode(TreeNodeInterface rootNode, List<TreeNodeInterface> expandedNodes) {
		disableRedraw();
		ensureExpandCollapsedAllToRoot(expandedNodes, true, false, false);
		enableRedraw();
		refresh(true);
	}

	/**
	 * This and the following control operations are passed unchanged to the inner table component.
	 */
	@Override
	protected Item createColumnControl(int index, String image) {
		return tableComponent.createColumnControl(index, image);
	}

	@Override
	protected void forceSelectionIndices() {
		tableComponent.forceSelectionIndices();
	}

	@Override
	protected int getColumnCountOfControl() {
		return tableComponent.getColumnCountOfControl();
	}

	@Override
	protected int getColumnWidth(Item column) {
		return tableComponent.getColumnWidth(column);
	}

	@Override
	protected Item getSortColumnOfControl() {
		return tableComponent.getSortColumnOfControl();
	}

	@Override
	protected int getSortDirectionOfControl() {
		return tableComponent.getSortDirectionOfControl();
	}

	@Override
	protected void selectAllItems() {
		tableComponent.selectAllItems();
	}

	/**
	 * Items of the inner table hold tree nodes as data; the node is converted to the caller's
	 * typed object.
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected T getTypedDataOfItem(Item item) {
		return getTypedDataObject( (TreeNodeInterface) tableComponent.getTypedDataOfItem(item));
	}

	@Override
	protected StructuredViewer getViewer() {
		return tableComponent.getViewer();
	}

	@Override
	protected void hideColumn(Item column, boolean flag) {
		tableComponent.hideColumn(column, flag);
	}

	@Override
	protected void addSelectionListener(Item item, SelectionListener listener) {
		tableComponent.addSelectionListener(item, listener);
	}

	@Override
	protected void removeSelectionListener(Item item, SelectionListener listener) {
		tableComponent.removeSelectionListener(item, listener);
	}

	@Override
	protected boolean isColumnMoveable(Item column) {
		return tableComponent.isColumnMoveable(column);
	}

	@Override
	protected boolean isColumnResizeable(Item column) {
		return tableComponent.isColumnResizeable(column);
	}

	@Override
	protected void setColumnOrderToControl(int[] newOrder) {
		tableComponent.setColumnOrderToControl(newOrder);
	}

	@Override
	protected void setColumnParams(Item column, boolean isResizeable, boolean isMoveable) {
		tableComponent.setColumnParams(column, isResizeable, isMoveable);
	}

	@Override
	protected void setColumnWidth(Item column, int initialWidth) {
		tableComponent.setColumnWidth(column, initialWidth);
	}

	@Override
	protected void setSortParamsToControl(Item sortColumn, int direction) {
		tableComponent.setSortParamsToControl(sortColumn, direction);
	}

	@Override
	protected void showColumn(Item column, int index, boolean isResizeable, boolean isMoveable) {
		tableComponent.showColumn(column, index, isResizeable, isMoveable);
	}

	@Override
	public void setHeaderAndLinesVisible(boolean isHeaderVisible, boolean isLinesVisible) {
		tableComponent.setHeaderAndLinesVisible(isHeaderVisible, isLinesVisible);
	}

	@Override
	protected Collection<TreeNodeStateListener> getTreeNodeStateListeners() {
		return stateListeners;
	}

	/**
	 * No per-node work here; expansion changes become visible on the next rebuild of the visible
	 * list.
	 */
	@Override
	protected void treeNodeExpandedStateChanged(TreeNodeInterface node, boolean isExpandedChanged) {
	}

	@Override
	public void addTreeNodeStateListener(TreeNodeStateListener listener) {
		// A listener added twice is stored twice, and remove takes out only one entry.
		stateListeners.add(listener);
	}

	@Override
	public void removeTreeNodeStateListener(TreeNodeStateListener listener) {
		stateListeners.remove(listener);
	}

	/**
	 * Besides the superclass behavior, makes rebuildAndRefresh a no-op until enableRedraw.
	 */
	@Override
	protected void disableRedraw() {
		super.disableRedraw();
		redrawEnabled = false;
	}

	@Override
	protected void enableRedraw() {
		super.enableRedraw();
		redrawEnabled = true;
	}

	/**
	 * Every viewer refresh rebuilds the visible list from the root before refreshing the table.
	 */
	@Override
	protected void internalRefreshViewer() {
		rebuildAndRefresh();
	}

	/**
	 * Rebuilds visibleNodes from the current root, refreshes the inner table so its rows match the
	 * new list, then updates the status line; the updating flag makes mouseDown ignore clicks
	 * meanwhile.
	 */
	private void rebuildAndRefresh() {
		if (!redrawEnabled) {
			return;
		}
		updating = true;
		long timeTableBuild = 0L;
		if (debugTiming) {
			timeTableBuild = System.currentTimeMillis();
		}
		// The returned count includes hidden nodes and is used only in the timing log.
		int dfsCount = buildVisibleList(visibleNodes, getRootNode());
		if (debugTiming) {
			long endTime = System.currentTimeMillis();
			logger.info("Virtual Tree build list: " + (endTime - timeTableBuild) + ", nodecount: " + dfsCount + ", buffer: "
					+ visibleNodes.size());
		}
		long timeTableDraw = 0;
		if (debugTiming) {
			timeTableDraw = System.currentTimeMillis();
		}
		// Must come after the rebuild, because the table reads its row count and row content from
		// visibleNodes.
		tableComponent.refresh();
		if (debugTiming) {
			long endTime = System.currentTimeMillis();
			logger.info("Virtual Tree redraw: " + (endTime - timeTableDraw));
		}
		updateStatusLine();
		updating = false;
	}

	/**
	 * Clears the output list and adds each iterated node that is not hidden and passes
	 * registerLookup; in single-column mode it also measures maxNodeWidth with a temporary GC
	 * disposed at the end. Example: root holds A (collapsed, with child A1) and B, so A and B are
	 * added and A1 is skipped because A is collapsed.
	 */
	private int buildVisibleList(List<TreeNodeInterface> ensuredCapacity /* output */, TreeNodeInterface rootNode) {
		ensuredCapacity.clear();
		int dfsCount = 0;
		// Reset before measuring so the width can also shrink when the tree gets narrower.
		maxNodeWidth = -1;
		GC gc = null;
		if (singleColumn) {
			// A GC is needed only to measure strings in single-column mode.
			gc = new GC(tableComponent.getTable().getDisplay());
		}
		if (rootNode != null) {
			for (TreeNodeInterface item : rootNode) {
				++dfsCount;
				if (item.isHidden())
					continue;
				if (registerLookup(item)) {
					ensuredCapacity.add(asTreeNode(item));
					if (singleColumn) {
						maxNodeWidth = Math.max(maxNodeWidth, computeNodeWidth(item, gc));
					}
				}
			}
		}
		if (gc != null) {
			gc.dispose();
		}
		return dfsCount;
	}

	/**
	 * Width a node needs: its level offset, one step for the expand icon, one for the checkbox
	 * when shown, an image step when the label provider gives an icon, then the text extent and
	 * padding on both sides. Example at ratio 1, level 2, with checkbox and icon and 50-pixel
	 * text: 44 + 20 + 20 + 20 + 50 + 8 = 162.
	 */
	private int computeNodeWidth(final TreeNodeInterface node, GC gc) {
		int columnIndex = singleColumn ? 0 : getControlWrapper().lookupControlIndexForColum(treeColumnIndex);
		final Image icon = getLabelProvider().getColumnImage(node, columnIndex);

		int nodeWidth = restoreNodeState(node) + indentWidth;
		if (checkboxesVisible) {
			nodeWidth += indentWidth;
		}
		if (icon != null) {
			nodeWidth += imageStep;
		}

		// The GC is shared by all nodes of one rebuild, so a font set here stays in effect for
		// following nodes that have no font of their own.
		Font cellFont = getLabelProvider().getFont(node, columnIndex);
		if (cellFont != null) {
			gc.setFont(cellFont);
		}
		String nodeText = getLabelProvider().getColumnText(node, columnIndex);
		Point strExt = gc.stringExtent(nodeText);
		nodeWidth += strExt.x + (2 * padding);
		return nodeWidth;
	}

	/*
	 * true if no ancestor below the root is hidden or collapsed
	 */
	private boolean registerLookup(final TreeNodeInterface item) {
		// Walks parents up to the root; a node directly below the root has no ancestor to check
		// and therefore counts as visible.
		TreeNodeInterface parent = item.getParent();
		while (!parent.isRoot()) {
			if (parent.isHidden() || !parent.isExpanded()) {
				return false;
			}
			parent = parent.getParent();
		}
		return true;
	}

	private TreeNodeInterface asTreeNode(Object node) {
		return (TreeNodeInterface)node;
	}

	private void initSystemColor(Display display) {
		if (defaultBackground == null) {
            defaultBackground = display.getSystemColor(SWT.COLOR_BLACK);
        }
	}

	/**
	 * Only for tree-node table configurations, on win32 or when the Eclipse platform is not
	 * running, and when SendMessage was found: on each resize it sends LVM_SETCOLUMNWIDTH for
	 * native column 0 with the table's client area width.
	 */
	private void installColumnWidthAdjuster() {
		if (!isUsingTreeNodeTableConfig()) {
            return;
        }

		if (Platform.isRunning() && !ClientUtils.isWin32()) {
            return;
        }

		if (sendMessageMethod == null) {
            return;
        }

		tableComponent.getTable().addControlListener(new ControlAdapter() {
			private boolean resizing = false;

			@Override
			public void controlResized(ControlEvent e) {
				if (resizing) {// guard against cycles
                    return;
                }
				resizing = true;
				try {
					// The native handle is read from the control class's public handle field by
					// reflection.
					int handle = (Integer) ((Object) tableComponent.getMainControl()).getClass().getField(HANDLE_FIELD).get(tableComponent.getTable());
					int areaWidth = tableComponent.getTable().getClientArea().width;
					sendMessageMethod.invoke(null,
							new Integer[] { handle, setColumnWidthMessage, 0, areaWidth});
				} catch (Throwable e2) {
					// On any failure the listener removes itself, so the warning is logged once
					// per table.
					logger.log(Level.WARNING, "Failed to adjust native table column", e2);
					tableComponent.getTable().removeControlListener(this);
				}
				resizing = false;
			}
		});
	}

	/**
	 * Installs owner-draw listeners: MeasureItem (single-column only) widens rows to the widest
	 * node, EraseItem handles the tree cell and dark-mode selection, PaintItem draws the tree
	 * cell.
	 */
	private void installTableListeners() {
		if (singleColumn) {
			tableComponent.getTable().addListener(SWT.MeasureItem, new Listener() {
				@Override
				public void handleEvent(Event event) {
					// Single-column tables only have column 0; without a positive measured width
					// the native width is kept.
					if (event.index == 0 && maxNodeWidth > 0) {
						event.width = maxNodeWidth;
					}
				}
			});
		}
		tableComponent.getTable().addListener(SWT.EraseItem, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Metrics are taken once from the first erased cell. Example: row height 20,
				// ascent 13 and descent 3 give round(3.5) = 4 and a baseline offset of 1.
				if (!metricsInitialized) {
					FontMetrics fontMetrics = event.gc.getFontMetrics();
					final int alignTextMidLine = Math.round((event.height - fontMetrics.getAscent()) / 2.0f);
					textBaseline = alignTextMidLine - fontMetrics.getDescent();
					averageCharWidth = fontMetrics.getAverageCharWidth();
					metricsInitialized = true;
				}

				final ExtendedControlWrapperInterface advancedControlWrapper = getAdvancedControlWrapper();

				// A cell is the tree cell when there are no column controls and its index equals
				// treeColumnIndex, or when its control index maps to treeColumnIndex; PaintItem
				// uses the same test.
				if ( ((advancedControlWrapper.getColumnControlCount() == 0) && (event.index == treeColumnIndex)) ||
						(advancedControlWrapper.lookupIndexForColumn(event.index) == treeColumnIndex)) {
					// Clearing FOREGROUND keeps the native text from being painted, since
					// PaintItem draws the text after the indentation and icons.
					event.detail &= ~SWT.FOREGROUND;
					foregroundColor = event.gc.getForeground();

				} else {
					//this cell isn't formatted -> use defaults from tableComponent
					tableComponent.handleEraseItem(event);
				}

				// Unselected rows need nothing more.
				if ((event.detail & SWT.SELECTED) == 0) {
					return;
				}

				// In dark mode the full row width is filled with the theme's selected background
				// and SELECTED is cleared so the native selection is not painted over it.
				if(theme2 != null && theme2.isDarkMode()){
					Table table = (Table) event.widget;
					TableItem currentTableItem = (TableItem) event.item;
					if(table == null || currentTableItem == null) {
						return;
					}

					int tableWidth = table.getBounds().width;
					foregroundColor = theme2.getForegroundColor();

					GC gc = event.gc;
					Color oldBackground = gc.getBackground();
					gc.setBackground(ColorManager.getInstance().getSwtColor(theme2.getTableStyle().getSelectedBackground()));

					gc.fillRectangle(0, event.y, tableWidth, event.height);
					// The previous background is put back so later drawing on this GC is
					// unaffected.
					gc.setBackground(oldBackground);
					event.detail &= ~SWT.SELECTED;
				}
			}
		});
		// Draws only the tree cell: x is shifted right by the node's level offset, and y centers a
		// scaled 16-pixel icon in the row.
		tableComponent.getTable().addListener(SWT.PaintItem, new Listener() {
			@Override
			public void handleEvent(Event event) {
				final ExtendedControlWrapperInterface advancedControlWrapper = getAdvancedControlWrapper();

				if ( ((advancedControlWrapper.getColumnControlCount() == 0) && (event.index == treeColumnIndex)) ||
						(advancedControlWrapper.lookupIndexForColumn(event.index) == treeColumnIndex)) {
					TableItem ti = (TableItem) event.item;
					final TreeNodeInterface node = asTreeNode(ti.getData());
					Image col = getLabelProvider().getColumnImage(node, event.index);

					// Restores the foreground recorded at erase time before drawing.
					if (foregroundColor != null) {
                        event.gc.setForeground(foregroundColor);
                    }

					final int nodeOffsetX = restoreNodeState(node);
					// x is the left edge of the expand icon; it is stored on the node, which must
					// be a VirtualDrawable, so that isHitOnIcon can test clicks against the last
					// painted position.
					final int x = event.x + nodeOffsetX;
					final int y = event.y + event.height / 2 - halfIconHeight;
					final int textY = event.y + textBaseline;

					((VirtualDrawable) node).setXPosition(x);

					drawNode(event, node, col, x, y, textY);
				}
			}
		});
	}

	/**
	 * Left offset of a node inside the cell: level times indentWidth, clamped at 0 for negative
	 * levels, plus padding. Example at ratio 1: level 3 gives 3 * 20 + 4 = 64.
	 */
	private int restoreNodeState(final TreeNodeInterface dfsNode) {
		int adjustX = dfsNode.getLevel() * indentWidth;
		if (adjustX < 0) {
            adjustX = 0;
        }
		adjustX += padding;
		return adjustX;
	}

	private Image createImage(ImageReference ir) {
		return ImageManager.instance().createImage(ir);
	}

	/**
	 * Draws left to right from x: the expansion icon for expandable nodes (its slot is reserved
	 * for every node), the checkbox in the next slot when shown, the column image, then the text
	 * with the label provider's foreground and font. Example at ratio 1 with checkbox and image:
	 * icon at x, checkbox at x + 20, image at x + 40, text at x + 60.
	 */
	private void drawNode(final Event event, final TreeNodeInterface node, final Image column, final int x, final int y, final int textY) {
		final GC gc = event.gc;

		if (node.isExpandable()) {
			if (node.isExpanded()) {
				ImageReference img = getExpandedImage();
				// The hover icon is used for one paint of the hovered node; the flag is set again
				// by the next mouse move over the icon.
				if (overExpandIcon && node == hoveredNode) {
					img = getExpandedHoverImage();
					overExpandIcon = false;
				}
				gc.drawImage(createImage(img), x, y);
			} else {
				ImageReference img = getCollapsedImage();
				if (overExpandIcon && node == hoveredNode) {
					img = getCollapsedHoverImage();
					overExpandIcon = false;
				}
				gc.drawImage(createImage(img), x, y);
			}
		}
		int adjustX = x + indentWidth;

		// Checkable nodes get normal or hover images by state, with checked taking precedence over
		// semi-checked; nodes that are not checkable get the disabled images.
		if (checkboxesVisible) {
			if (node.isCheckable()) {
				if (node.isChecked()) {
					if (node.hasMouseOver()) {
						gc.drawImage(createImage(checkOnHoverImage), adjustX, y);
					} else {
						gc.drawImage(createImage(checkOnImage), adjustX, y);
					}
				} else {
					if (node.isSemiChecked()) {
						if (node.hasMouseOver()) {
							gc.drawImage(createImage(checkSemiHoverImage), adjustX, y);
						} else {
							gc.drawImage(createImage(checkSemiImage), adjustX, y);
						}
					} else {
						if (node.hasMouseOver()) {
							gc.drawImage(createImage(checkOffHoverImage), adjustX, y);
						} else {
							gc.drawImage(createImage(checkOffImage), adjustX, y);
						}
					}
				}
			} else {
				if (node.isChecked()) {
					gc.drawImage(createImage(checkOnDisabledImage), adjustX, y);
				} else {
					if (node.isSemiChecked()) {
						gc.drawImage(createImage(checkSemiDisabledImage), adjustX, y);
					} else {
						gc.drawImage(createImage(checkOffDisabledImage), adjustX, y);
					}
				}
			}

			adjustX += indentWidth;
		}

		if (column != null) {
			gc.drawImage(column, adjustX, y);
			adjustX += imageStep;
		}

		final String val = getLabelProvider().getColumnText(node, event.index);
		final Color fg = getLabelProvider().getForeground(node, event.index);
		if (fg != null) {
            gc.setForeground(fg);
        }
		final Font font = getLabelProvider().getFont(node, event.index);
		if (font != null) {
            gc.setFont(font);
        }
		// Drawn with a transparent background so the erased row background stays visible.
		gc.drawString(val, adjustX, textY, true);
	}

	/**
	 * Each getter falls back to the default icon when no custom image is set.
	 */
	private ImageReference getCollapsedHoverImage() {
		return collapsedHoverImage == null ? expandHoverImage : collapsedHoverImage;
	}

	private ImageReference getCollapsedImage() {
		return collapsedImage == null ? expandImage : collapsedImage;
	}

	private ImageReference getExpandedHoverImage() {
		return expandedHoverImage == null ? collapseHoverImage : expandedHoverImage;
	}

	private ImageReference getExpandedImage() {
		return expandedImage == null ? collapseImage : expandedImage;
	}

	/**
	 * Custom icons take effect on the next paint; no redraw is triggered here.
	 */
	void setCollapsedImage(ImageReference image) {
		collapsedImage = image;
	}

	void setCollapsedHoverImage(ImageReference image) {
		collapsedHoverImage = image;
	}

	void setExpandedImage(ImageReference image) {
		expandedImage = image;
	}

	void setExpandedHoverImage(ImageReference image) {
		expandedHoverImage = image;
	}

	/**
	 * Mouse move tracks hover state, mouse down toggles expansion, toggles a checkbox or reports a
	 * cell click, and mouse exit clears the hover.
	 */
	private void installMouseListeners() {
		tableComponent.getTable().addMouseMoveListener(new MouseMoveListener() {
			@Override
			public void mouseMove(MouseEvent moveEvent) {
				mousePoint.x = moveEvent.x;
				mousePoint.y = moveEvent.y;
				TableItem ti = tableComponent.getTable().getItem(mousePoint);

				if (ti == null) {
					return;
				}

				final TreeNodeInterface node = asTreeNode(ti.getData());

				if (node != null) {
					// The previous node's flag is cleared in setHoveredNode only when the pointer
					// reaches a different node.
					node.setMouseOver(true);
					if (hoveredNode != node) {
						setHoveredNode(node, ti);
					}

					// Indent 0 tests the expand icon slot, using the node's last painted x.
					boolean overIcon = isHitOnIcon(ti, node, moveEvent.x, moveEvent.y, 0);
					overExpandIcon = overIcon;
					// Repaints only this row's tree cell so the hover icon can change.
					redrawItem(ti);

					if (handCursorEnabled) {
						if (overIcon && node.isExpandable()) {
							tableComponent.getTable().setCursor(moveEvent.display.getSystemCursor(SWT.CURSOR_HAND));
						} else {
							tableComponent.getTable().setCursor(null);
						}
					}
				}
			}
		});

		tableComponent.getTable().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent event) {
				if (updating) {
                    return;
                }
				mousePoint.x = event.x;
				mousePoint.y = event.y;
				TableItem ti = tableComponent.getTable().getItem(mousePoint);

				if (ti == null) {
					return;
				}

				final TreeNodeInterface node = asTreeNode(ti.getData());
				boolean handled = false;
				// A click count above 1 counts as a double click.
				final boolean doubleClick = event.count > 1;
				final int textIndent = 0;

				// On a double click outside the icon, expansion toggles only when no double-click
				// action exists; a double click on the icon does not toggle here, because its
				// first click was already handled as a single click.
				if (doubleClick) {
					if (!isHitOnIcon(ti, node, event.x, event.y, textIndent)) {
						handled = getDoubleClickAction() == null;
					}
				} else {
					handled = isHitOnIcon(ti, node, event.x, event.y, textIndent);
				}

				// After toggling, tree listeners are told and the visible list is rebuilt at once;
				// for single clicks the selection is then synchronized with the table.
				if (handled && node.isExpandable()) {
					// expand collapse
					node.setExpanded(!node.isExpanded());
					notifyTreeListenersOnExpandOrCollapse(node);

					rebuildAndRefresh();

					if (!doubleClick) {
						tableComponent.syncSelection();
					}
				} else {
					// The checkbox slot begins one indentWidth right of the expand icon, matching
					// drawNode.
					int checkboxIndent = indentWidth;

					if (checkboxesVisible && node.isCheckable() && isHitOnIcon(ti, node, event.x, event.y, checkboxIndent)) {
						setNodeChecked(node, !node.isChecked());
						// In single-checkable mode, checking a node unchecks and repaints the
						// previously checked one. Example: A is checked and B is clicked, so A is
						// unchecked and B recorded; clicking B again unchecks it and clears the
						// record.
						if (isSingleCheckable()) {
							T nodeData = getTypedDataObject(node);
							// Data objects are compared by identity.
							if (singleCheckedData != nodeData) {
								if (singleCheckedData != null) {
									final TreeNodeInterface oldCheckedNode = getTreeNode(singleCheckedData);
									setNodeChecked(oldCheckedNode, false);
									// findTableItem returns null when the old node has no item,
									// and redrawItem skips null.
									redrawItem(findTableItem(oldCheckedNode));
								}
								singleCheckedData = nodeData;
							} else {
								singleCheckedData = null;
							}
						}

						redrawItem(ti);
						tableComponent.syncSelection();
					} else {
						// single click for cell recognized
						handleCellClick(event, ti);
					}
				}
			}

			// Finds the first column whose cell contains the click, maps it to a configuration
			// index when a control wrapper exists, and passes the node's data object and that
			// index to each listener; clicks outside all cells notify nobody.
			private void handleCellClick(MouseEvent event, TableItem ti) {
				Object nodeObj = asTreeNode(ti.getData()).getData();
				boolean found = false;

				TableColumn[] tableColumns = tableComponent.getTable().getColumns();

				for (int i = 0; (i < tableColumns.length) && !found; i++) {
					if (ti.getBounds(i).contains(event.x, event.y)) {
						int columnIndex = i;

						if (getControlWrapper() != null) {
							columnIndex = getControlWrapper().lookupIndexForColumn(i);
						}

						for (Iterator<CellClickListener> it = cellClickListeners.iterator(); it.hasNext();) {
							final CellClickListener listener = it.next();
							listener.cellClicked(nodeObj, columnIndex);
						}

						found = true;
					}
				}
			}
		});

		tableComponent.getTable().addMouseTrackListener(new MouseTrackListener() {
			@Override
			public void mouseExit(MouseEvent e) {
				// Clears the mouse-over flag of the last hovered node and repaints its row.
				setHoveredNode(null, null);
			}

			@Override
			public void mouseEnter(MouseEvent e) {
			}

			@Override
			public void mouseHover(MouseEvent e) {
			}
		});
	}

	/**
	 * Handles ctrl+b, keypad multiply, plus and minus, and the left and right arrows; each handled
	 * key sets doit to false so the table does not process it as well.
	 */
	private void installKeyListeners() {
		final Table table = tableComponent.getTable();
		table.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				int key = e.keyCode;
				// stateMask must equal MOD1 exactly, so additional modifiers such as shift disable
				// the shortcut.
				if ( (e.stateMask == SWT.MOD1) && (key == 'b')) {
					// ctrl+b is best column fit
					int columnIndex = getControlWrapper().lookupControlIndexForColum(treeColumnIndex);
					TableColumn entry = table.getColumn(columnIndex);
					if (entry != null) {
						// Estimated width per node: its level offset, one indent step and one
						// image step, plus the average character width times the text length plus
						// 2. Example at ratio 1, level 1, 10 characters, average width 7: 24 + 20
						// + 20 + 84 = 148.
						int columnWidth = 0;
						for (TreeNodeInterface item : visibleNodes) {
							int nodeWidth = restoreNodeState(item);
							nodeWidth += indentWidth + imageStep;
							String text = getLabelProvider().getColumnText(item, columnIndex);
							nodeWidth += averageCharWidth * (text.length() + 2);
							columnWidth = Math.max(columnWidth, nodeWidth);
						}
						// With no visible nodes the column width is left unchanged.
						if (columnWidth > 0)
							entry.setWidth(columnWidth);
					}
					e.doit = false;
					return;
				}

				if (key == SWT.KEYPAD_MULTIPLY) {
					internalExpandAllSelected();
					e.doit = false;
					return;
				}

				// Expands each selected collapsed expandable node without a refresh per node, then
				// refreshes once.
				if (key == SWT.KEYPAD_ADD) {
					List<TreeNodeInterface> selectedNodes = tableComponent.getSelectedObjects();
					if (selectedNodes != null) {
						for (TreeNodeInterface node : selectedNodes) {
							if (!node.isExpanded() && node.isExpandable()) {
								expandWithoutRefresh(node, true);
							}
						}
						internalRefresh();
					}
					e.doit = false;
					return;
				}

				// Collapses each selected expanded node without a refresh per node, then refreshes
				// once.
				if (key == SWT.KEYPAD_SUBTRACT) {
					List<TreeNodeInterface> selectedNodes = tableComponent.getSelectedObjects();
					if (selectedNodes != null) {
						for (TreeNodeInterface node : selectedNodes) {
							if (node.isExpanded() && node.isExpandable()) {
								collapseWithoutRefresh(node, true);
							}
						}
						internalRefresh();
					}
					e.doit = false;
					return;
				}

				// On an expanded node, selection moves to its first child, else to
				// getNextChildOfParent, else to getNextChildOfSequence; a collapsed expandable
				// node is expanded instead, and a leaf moves to getNextChildOfParent or
				// getNextChildOfSequence.
				if (key == SWT.ARROW_RIGHT) {
					TreeNodeInterface selectedNode = tableComponent.getSelectedObject();
					if (selectedNode != null) {
						if (selectedNode.isExpanded()) {
							TreeNodeInterface nextChild = selectedNode.getFirstChild();
							if (nextChild == null) {
								nextChild = selectedNode.getNextChildOfParent();
							}
							if (nextChild == null) {
								nextChild = selectedNode.getNextChildOfSequence();
							}
							// A node for which DefaultTreeNodeFactory.isReloadingTreeNode is true
							// is never selected here.
							if (DefaultTreeNodeFactory.isReloadingTreeNode(nextChild)) {
								nextChild = null;
							}
							if (nextChild != null) {
								setSelectedNode(nextChild);
							}
						} else {
							if (selectedNode.isExpandable()) {
								expand(selectedNode, true);
							} else {
								TreeNodeInterface nextChild = selectedNode.getNextChildOfParent();
								if (nextChild == null) {
									nextChild = selectedNode.getNextChildOfSequence();
								}
								if (DefaultTreeNodeFactory.isReloadingTreeNode(nextChild)) {
									nextChild = null;
								}
								if (nextChild != null) {
									setSelectedNode(nextChild);
								}
							}
						}
					}
					e.doit = false;
					return;
				}

				// Collapses an expanded node that has children; otherwise selects the parent, or
				// for a top-level node the one from getPreviousChildOfParent.
				if (key == SWT.ARROW_LEFT) {
					TreeNodeInterface selectedNode = tableComponent.getSelectedObject();
					if (selectedNode != null) {
						if (selectedNode.isExpanded() && (selectedNode.getChildrenCount() > 0)) {
							collapse(selectedNode, true);
						} else {
							TreeNodeInterface parent = selectedNode.getParent();
							if ((parent != null) && !parent.isRoot()) {
								setSelectedNode(parent);
							} else {
								TreeNodeInterface nextChild = selectedNode.getPreviousChildOfParent();
								// Only one reloading node is skipped; the node before it is
								// selected when not null.
								if (DefaultTreeNodeFactory.isReloadingTreeNode(nextChild)) {
									nextChild = nextChild.getPreviousChildOfParent();
								}
								if (nextChild != null) {
									setSelectedNode(nextChild);
								}
							}
						}
					}
					e.doit = false;
					return;
				}
			}
		});

	}

	/**
	 * Clears the previous node's mouse-over flag and repaints its row before storing the new pair;
	 * passing null clears the hover.
	 */
	private void setHoveredNode(TreeNodeInterface node, TableItem item) {
		if (hoveredNode != null) {
			hoveredNode.setMouseOver(false);
			redrawItem(hoveredItem);
		}

		hoveredNode = node;
		hoveredItem = item;
	}

	/**
	 * A null node is ignored; otherwise the check listeners are notified, which includes the
	 * semi-check listener when installed.
	 */
	private void setNodeChecked(TreeNodeInterface node, boolean checked) {
		if (node != null) {
			node.setChecked(checked);
			notifyTreeListenersOnCheck(node);
		}
	}

	/**
	 * With checkboxes shown, auto semi-check enabled and multi-check mode, checking or unchecking
	 * a node recomputes semi-checked flags and repaints.
	 */
	private void installSemiCheckListener() {
		if (checkboxesVisible) {
			addTreeNodeStateListener(new TreeNodeStateAdapter() {
				@Override
				public void treeNodeUnchecked(TreeNodeInterface node) {
					if (isAutoSemiCheckEnabled() && !isSingleCheckable()) {
						updateSemiChecked(node, false);
						repaint();
					}
				}

				@Override
				public void treeNodeChecked(TreeNodeInterface node) {
					if (isAutoSemiCheckEnabled() && !isSingleCheckable()) {
						updateSemiChecked(node, true);
						repaint();
					}
				}
			});
		}
	}

	/**
	 * Checking marks each node iterated from the given node as semi-checked; unchecking keeps one
	 * semi-checked only if some ancestor below the root is still checked. Example: under checked
	 * P, unchecking C leaves nodes below C semi-checked because P is still checked.
	 */
	private void updateSemiChecked(TreeNodeInterface node, boolean isChecked) {
		for (TreeNodeInterface child : node) {
			boolean semiChecked = isChecked;
			if (!semiChecked) {
				TreeNodeInterface parent = child.getParent();
				while (!parent.isRoot()) {
					if (parent.isChecked()) {
						semiChecked = true;
						break;
					}
					parent = parent.getParent();
				}
			}
			child.setSemiChecked(semiChecked);
		}
	}

	/**
	 * Linear search comparing item data by identity; null when no item holds the node.
	 */
	private TableItem findTableItem(TreeNodeInterface key) {
		for (TableItem candidate : tableComponent.getTable().getItems()) {
			if (candidate.getData() == key) {
                return candidate;
            }
		}
		return null;
	}

	/**
	 * Repaints only the row's tree cell; a negative control index is clamped to 0, and null or
	 * disposed items are skipped.
	 */
	private void redrawItem(TableItem item) {
		if ((item != null) && !item.isDisposed()) {
			Rectangle bounds = item.getBounds(Math.max(0, getControlWrapper().lookupControlIndexForColum(treeColumnIndex)));
			tableComponent.getTable().redraw(bounds.x, bounds.y, bounds.width, bounds.height, false);
		}
	}

	/**
	 * Tests a checkbox-sized square whose left edge is the node's painted x plus textIndent,
	 * centered vertically in the row; indent 0 tests the expand icon and indentWidth the checkbox.
	 * Example at ratio 1, x 50, row y 100 and height 20: hits for x 50 to 65 and y 102 to 117.
	 */
	private boolean isHitOnIcon(TableItem ti, TreeNodeInterface node, int x, int y, int textIndent) {
		final int leftXIcon = ((VirtualDrawable) node).getXPosition() + textIndent;
		final Rectangle rect = ti.getBounds();
		int iconTopY = rect.y + ((rect.height - checkboxSize) / 2);

		return (x >= leftXIcon) && (x < leftXIcon + checkboxWidth) && (y >= iconTopY) && (y < iconTopY + checkboxSize);
	}

	public void setUserFilter(String filterText) {
		getFilterHandler().applyFilter(new FilterTaskParams(filterText, false));
	}

	/**
	 * Keeps the theme for dark-mode selection painting in EraseItem and passes it to the inner
	 * table.
	 */
	@Override
	public void applyTheme(AbstractTheme theme) {
		super.applyTheme(theme);
		this.theme2 = theme;
		tableComponent.applyTableTheme(theme);
	}

	/**
	 * The inner table is notified before the superclass, both on disposal and on creation of a
	 * column.
	 */
	@Override
	protected void notifyColumnWillBeDisposed(Item item, int index) {
		tableComponent.notifyColumnWillBeDisposed(item, index);
		super.notifyColumnWillBeDisposed(item, index);
	}

	@Override
	protected void notifyColumnWasCreated(Item item, int index) {
		tableComponent.notifyColumnWasCreated(item, index);
		super.notifyColumnWasCreated(item, index);
	}

	@Override
	protected void aboutToUpdateTable() {
		super.aboutToUpdateTable();
	}

	/**
	 * Picks the tree column again from the current configuration before the inner table handles
	 * the update.
	 */
	@Override
	protected void notifyTableUpdated() {
		initSummaryTooltip(getTableConfiguration());
		tableComponent.notifyTableUpdated();
	}

	/**
	 * Double-click actions do not run while the pointer is on an expand icon.
	 */
	@Override
	protected boolean shouldRunDoubleClickActionOnEvent() {
		return !isCursorOnExpandIcon();
	}

	/**
	 * Maps the cursor location from display to table coordinates and hit-tests the expand icon of
	 * the row under it.
	 */
	private boolean isCursorOnExpandIcon() {
		Display display = getMainControl().getDisplay();
		Table table = tableComponent.getTable();
		Point mouseLocation = display.map(null, table, display.getCursorLocation());

		TableItem item = table.getItem(mouseLocation);
		if (item != null) {
			TreeNodeInterface node = asTreeNode(item.getData());
			return isHitOnIcon(item, node, mouseLocation.x, mouseLocation.y, 0);
		}

		return false;
	}

	/**
	 * Duplicates are ignored, so a listener is notified at most once per click.
	 */
	public void addCellClickListener(CellClickListener listener) {
		if (!cellClickListeners.contains(listener)) {
            cellClickListeners.add(listener);
        }
	}

	public void removeCellClickListener(CellClickListener listener) {
		cellClickListeners.remove(listener);
	}

}
