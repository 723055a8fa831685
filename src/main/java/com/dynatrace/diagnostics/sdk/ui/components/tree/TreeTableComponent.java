package com.dynatrace.diagnostics.sdk.ui.components.tree;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.ui.components.SortManagerInterface;
import com.dynatrace.diagnostics.sdk.ui.components.SortNotificationListener;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableColumnComponent;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableItemManager;
import com.dynatrace.diagnostics.sdk.ui.utils.MetaDataKeys;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

/**
 * A SWT tree table component.
 * <p/>
 * All columns in a tree table are {@link TreeColumn}.
 * Each row has also a tree node property, but you can show columns independently of the tree node.<br />
 * <br />
 * You can associate objects with tree nodes. Just use the {@link TreeNodeInterface}.<br />
 * <br />
 * You can use {@link #setExpandedObjects(java.util.Map, java.util.Map, boolean)}
 * or {@link #setExpandedNodes(java.util.Collection)} to set the input after an edit action.
 * 
 * @param <T> the type of object to be stored in {@link TreeNodeInterface}s of this tree table. Note
 *        that they can also be null.
 */
public class TreeTableComponent<T> extends TreeComponent<T> implements TreeComponentInterface<T> {

	/**
	 * The class logger.
	 */
	protected final Logger logger = Logger.getLogger(this.getClass().getName());
	/**
	 * The list of columns in this table.<br />
	 * Columns are added using {@link #createTreeTable(TableConfiguration)}.
	 */
	protected final ArrayList<TreeColumn> columns;
	/**
	 * The manager for sorting. Used in {@link #enableSorting(SortManagerInterface)}. 
	 */
	protected SortManagerInterface sortManager;
	/**
	 * The item manager for this tree table component.
	 */
	private TableItemManager tableItemManager;
	/**
	 * The sort listener added to all the columns when sorting is enabled.
	 */
	protected TreeTableComponent<T>.SortListener sortListener;
	/**
	 * The table configuration.
	 */
	private TableConfiguration<T> tableConfig;
	/**
	 * The list of sort notification listeners.
	 */
	private final ArrayList<SortNotificationListener> sortNotificationListeners = new ArrayList<SortNotificationListener>();
	/**
	 * The map between original {@link TreeNodeStateListener} and the added {@link TreeListener}
	 * created to notify them about the node state change.
	 */
	private final HashMap<TreeNodeStateListener, TreeListener> treeNodeStateListeners
		= new HashMap<TreeNodeStateListener, TreeListener>();

	/**
	 * Constructor for a default {@link TreeTableComponent} with default content and label providers.
	 * 
	 * @see #TreeTableComponent(Composite, int, IContentProvider, IBaseLabelProvider)
	 */
	public TreeTableComponent(Composite parent, int style) {
		// Both providers are passed as null so the superclass constructor decides which defaults
		// to use.
		this(parent, style, null, null);
	}

	/**
	 * Constructor for a default {@link TreeTableComponent} specifying the label provider.
	 * 
	 * @see #TreeTableComponent(Composite, int, IContentProvider, IBaseLabelProvider)
	 */
	public TreeTableComponent(Composite parent, int style, IBaseLabelProvider labelProvider) {
		this(parent, style, null, labelProvider);
	}
	
	/**
	 * Constructor for a default {@link TreeTableComponent} specifying content and label providers.
	 * <p/>
	 * The new component has tree lines and header visible.
	 *
	 * @param parent the parent composite for this table
	 * @param style the style of this table (same as SWT table style)
	 * @param contentProvider the content provider for this tree
	 * @param labelProvider the label provider for this tree table
	 */
	public TreeTableComponent(Composite parent, int style, IContentProvider contentProvider, IBaseLabelProvider labelProvider) {
		super(parent, style, contentProvider, labelProvider);
		// Set up tree columns
		columns = new ArrayList<TreeColumn>();

		// The tree fills its cell in a GridLayout parent; a parent with another layout rejects
		// GridData at layout time.
		GridData gridData = new GridData(GridData.FILL_BOTH);
		tree.setLayoutData(gridData);
		tree.setHeaderVisible(true);
		tree.setLinesVisible(true);
	}


	/**
	 * Constructor for a tree table with a given tree viewer.
	 * <p/>
	 * This way you can provide a custom {@link org.eclipse.swt.widgets.Tree}.
	 * 
	 * @see TreeComponent#TreeComponent(Composite, TreeViewer, IContentProvider, IBaseLabelProvider)
	 */
	public TreeTableComponent(Composite parent, TreeViewer treeViewer, IContentProvider contentProvider, IBaseLabelProvider labelProvider) {
		// The viewer is taken as supplied, and the same grid data, header and line settings are
		// then forced onto its tree.
		super(parent, treeViewer, contentProvider, labelProvider);
		// Set up tree columns
		columns = new ArrayList<TreeColumn>();

		GridData gridData = new GridData(GridData.FILL_BOTH);
		tree.setLayoutData(gridData);
		tree.setHeaderVisible(true);
		tree.setLinesVisible(true);
	}

	/**
	 * This will give no behavior to default double click, it is up to the caller to set
	 * an action for her double click.
	 * 
	 * @param event the double click event
	 * @param selectedNode the node double clicked 
	 */
	@Override
	protected void handleDefaultDoubleClick(DoubleClickEvent event, TreeNodeInterface selectedNode) {
		// nothing
	}

	/**
	 * Touches the table's {@link #tree} adding new columns and setting up the tree table component.
	 * <p/>
	 * Columns are added in the order of {@link #tableConfig}, each one will be a {@link TreeColumn} of SWT.
	 * A {@link ControlListener} is set on every column to propagate changes in width and order
	 * to the table configuration.
	 * 
	 * @param tableConfiguration the table configuration for this tree table component
	 * @see #enableSorting(SortManagerInterface)
	 * @see #syncWithTableConfiguration(TableConfiguration)
	 * @see #updateTableConfiguration(TableConfiguration)
	 */
	@Override
	public void createTreeTable(TableConfiguration<T> tableConfiguration) {
		// The config is stored before any column exists, because the resize and move listeners
		// below read the field rather than the parameter.
		this.tableConfig = tableConfiguration;
		//Set up tree columns
		for (TableColumnComponent column : tableConfiguration.getColumns()) {
			// Get the number constant for the column alignment from style bits
			int align = UiUtils.convertColumnAlign(column.getAlign());

			// Columns are appended in the config's order, so a widget's index in columns matches
			// the config column index that later calls use.
			TreeColumn col = new TreeColumn(tree, align);
			String image = column.getHeaderImage();
			// A named image from ImageManager wins over a ready SWT image; with neither set, the
			// header has text only.
			if (image != null) {
				col.setImage(ImageManager.instance().getImage(image));
			} else {
				Image swtImage = column.getHeaderSwtImage();
				if (swtImage != null) {
					col.setImage(swtImage);
				}
			}
			col.setText(column.getHeaderText());
			col.setToolTipText(column.getTooltipText());
			//Adds the listener
			col.addControlListener(new ControlListener() {
				public void controlMoved(ControlEvent e) {
					// Dragging any column rewrites the whole order in the config, not just the
					// moved column.
					tableConfig.setTableColumnOder(tree.getColumnOrder());
				}

				public void controlResized(ControlEvent e) {
					TreeColumn currentColumn = (TreeColumn) e.widget;
					// The index comes from the columns list, not the display order, so moving
					// columns does not change which config width is updated.
					int index = columns.indexOf(currentColumn);
					tableConfig.setTableColumnWidth(index, currentColumn.getWidth());
				}
			});
			columns.add(col);
		}
		// Order, sort state, widths and hidden state are applied only after every column exists,
		// since setColumnOrder needs one entry per column.
		updateTableConfiguration(tableConfig);
	}

	/**
	 * Enables the sorting of the components of this {@link TreeTableComponent}.
	 * 
	 * @param sortManager the sort manager for this component
	 */
	@Override
	public void enableSorting(SortManagerInterface sortManager) {
		this.sortManager = sortManager;
		// A new listener replaces the stored one, but older listeners stay on columns that got
		// them, so calling this twice on the same columns sorts twice per click.
		this.sortListener = new SortListener();
		for (TreeColumn col : columns) {
			col.addListener(SWT.Selection, sortListener);
		}
	}
	/**
	 * Add a {@link TreeNodeStateListener} to the list of state changed listeners for a tree node.
	 * <p/>
	 * A {@link TreeListener} is created for the given listener and added to the tree.
	 * 
	 * @param treeNodeStateListener the node state listener to add
	 */
	@Override
	public void addTreeNodeStateListener(final TreeNodeStateListener treeNodeStateListener) {
		// Each wrapper casts the item data to TreeNodeInterface, so every item in the tree must
		// carry a node as its data.
		TreeListener treeListener = new TreeListener() {
			public void treeCollapsed(TreeEvent e) {
				TreeNodeInterface node = (TreeNodeInterface) e.item.getData();
				treeNodeStateListener.treeNodeCollapsed(node);
			}

			public void treeExpanded(TreeEvent e) {
				TreeNodeInterface node = (TreeNodeInterface) e.item.getData();
				treeNodeStateListener.treeNodeExpanded(node);
			}
		};
		// A second add of the same listener overwrites the map entry and the first wrapper stays
		// on the tree, where it can no longer be removed.
		treeNodeStateListeners.put(treeNodeStateListener, treeListener);
		getTree().addTreeListener(treeListener);
	}

	/**
	 * Remove the given {@link TreeNodeStateListener} from the list of state changed listeners.
	 * 
	 * @param treeNodeStateListener the node state listener to remove
	 */
	@Override
	public void removeTreeNodeStateListener(final TreeNodeStateListener treeNodeStateListener) {
		// Removal goes through the map, so a listener added twice leaves one wrapper still firing.
		TreeListener treeListener = treeNodeStateListeners.remove(treeNodeStateListener);
		if (treeListener != null) {
			getTree().removeTreeListener(treeListener);
		}
	}

	/**
	 * Adds a {@link SortNotificationListener} to the list of sort listeners for this table.
	 * @param sortNotificationListener the sort notification listener to add
	 */
	public void addSortNotificationListener(SortNotificationListener sortNotificationListener) {
		sortNotificationListeners.add(sortNotificationListener);
	}

	/**
	 * Removes a {@link SortNotificationListener} from the list of sort listeners for this table.
	 * @param sortNotificationListener the sort notification listener to remove
	 */
	public void removeSortNotificationListener(SortNotificationListener sortNotificationListener) {
		sortNotificationListeners.remove(sortNotificationListener);
	}

	/**
	 * Set properties on the column.
	 * <p/>
	 * These are width, moveable and resizable.
	 * 
	 * @param col the {@link TreeColumn} to act upon
	 * @param width the width of the column
	 * @param isMoveable true if the column can be moved using the drag&drop
	 * @param isResizeable true if the column can be resized using drag&drop
	 */
	private void showColumn(TreeColumn col, int width, boolean isMoveable, boolean isResizeable) {
		col.setWidth(width);
		col.setMoveable(isMoveable);
		col.setResizable(isResizeable);
	}

	/**
	 * Hides a column setting the width to 0, moveable and resizeable to false.
	 * 
	 * @param col the {@link TreeColumn} to act upon
	 */
	private void hideColumn(TreeColumn col) {
		// Width 0 with move and resize off is the exact state isColumnHidden tests, so the two
		// methods must stay in step.
		col.setWidth(0);
		col.setMoveable(false);
		col.setResizable(false);
	}
	
	/**
	 * Returns the table configuration for this tree table component.
	 * 
	 * @return the last table configuration used to sync this component
	 * @see #syncWithTableConfiguration(TableConfiguration)
	 */
	@Deprecated
	public TableConfiguration<T> getTableConfiguration() {
		return this.tableConfig;
	}
	
	/**
	 * Applies the current table configuration again to the columns of the tree.
	 * 
	 * @see #updateTableConfiguration(TableConfiguration)
	 */
	@Override
	@Deprecated
	public void updateTableConfiguration() {
		updateTableConfiguration(this.tableConfig);
	}

	/**
	 * Syncs the {@link TreeTableComponent} with the given {@link TableConfiguration}.
	 * <p/>
	 * If the configuration has a different number of columns or labels the table is recreated.
	 * Also, if the sort manager has already been set, than its enableSorting is called.
	 *
	 * @param tableConfiguration the table configuration to sync with
	 * @see #enableSorting(SortManagerInterface)
	 */
	@Override
	public void syncWithTableConfiguration(TableConfiguration<T> tableConfiguration) {
		// The table is rebuilt when the column count differs or any header text differs by
		// position; width or order changes alone keep the existing columns.
		boolean doSync = columns.size() != tableConfiguration.getColumnCount();
		if (!doSync) {
			//column count is identical, is it the same?
			for (int i = 0; i < columns.size(); i++) {
				if (!columns.get(i).getText().equals(tableConfiguration.getColumnAt(i).getHeaderText())) {
					doSync = true;
					break;
				}
			}
		}
		if (doSync) {
			// Disposing the old columns first matters, since createTreeTable appends and the
			// indexes would otherwise shift.
			for (TreeColumn c : columns) {
				c.dispose();
			}
			columns.clear();
			// With zero columns the tree stays without columns and tableConfig still points at the
			// previous configuration.
			if (tableConfiguration.getColumnCount() > 0) {
				createTreeTable(tableConfiguration);
				// Rebuilt columns have no selection listener, so sorting is attached again when a
				// manager was set earlier.
				if (this.sortManager != null)
					enableSorting(this.sortManager);
			}
		}
	}

	/**
	 * Sets the current table configuration to apply to the SWT columns of the table.
	 * <p/>
	 * This method will set properties such as order, width, sorting and (un)movability on the
	 * tree table columns. Also, the name of the table is set in the {@link #tree}
	 * data using {@link MetaDataKeys#DTtableName} as key.
	 * Failures are logged.
	 * 
	 * @param tableConfiguration the table configuration to set for this component
	 */
	@Override
	public void updateTableConfiguration(TableConfiguration<T> tableConfiguration) {
		try {
			// The order array must list each current column index once, or SWT throws and the rest
			// of this method is skipped.
			tree.setColumnOrder(tableConfiguration.getColumnOrder());
			// A sort index outside the columns throws here and is logged like any other failure,
			// leaving widths and hidden state unapplied.
			tree.setSortColumn(columns.get(tableConfiguration.getColumnIndexToSort()));
			int direction = UiUtils.convertSortDirection(tableConfiguration.getColumnSortDirection());
			tree.setSortDirection(direction);

			for (int i = 0; i < columns.size(); i++) {
				TreeColumn col = columns.get(i);
				TableColumnComponent column = tableConfiguration.getColumnAt(i);
				String headerText = column.getHeaderText();
				if (!col.getText().equals(headerText)) {
					col.setText(headerText);
				}
				// Width, move and resize are written from the config before the hidden check, so a
				// column that is hidden now always reads as visible to isColumnHidden.
				col.setWidth(column.getWidth());
				col.setMoveable(column.isMoveable());
				col.setResizable(column.isResizeable());
				// The hidden test reads the widget state just set: with a config width of 0 and
				// move and resize off, the column already counts as hidden.
				if (isColumnHidden(col)) {
					if (!column.isHidden()) {
						showColumn(col, column.getWidth(), column.isMoveable(), column.isResizeable());
					}
				} else if (column.isHidden()) {
					hideColumn(col);
				}
			}
			tree.setData(MetaDataKeys.DTtableName.name(), tableConfiguration.getTableName());
		} catch (Exception e) {
			logger.log(Level.WARNING, "Failed to apply table configuration", e); //$NON-NLS-1$
		}
	}

	/**
	 * Tells if the specified column for this tree table component is hidden, i.e. it's small and neither moveable nor resizeable.
	 * 
	 * @param col the column to test hidden state 
	 * @return true if the column is not moveable, not resizable and has 0 width, false otherwise
	 */
	private boolean isColumnHidden(TreeColumn col) {
		// All three conditions are required: a column the user shrank to width 0 but can still
		// resize does not count as hidden.
		return col.getWidth() == 0 && !col.getMoveable() && !col.getResizable();
	}

	/**
	 * Returns the selected first node or null if no node is selected.
	 * <p/>
	 * This method calls {@link #getSelection()} and returns the first element.
	 * <p/>
	 * This will return a {@link TreeNodeInterface} and not the object it represent.
	 * 
	 * @return the first selected node or null
	 * @see #getSelection()
	 * @see #getSelectedFirstObject()
	 */
	public TreeNodeInterface getSelectedFirstNode() {
		// The cast assumes the viewer returns a StructuredSelection; an empty selection gives
		// null.
		return (TreeNodeInterface) ((StructuredSelection) getSelection()).getFirstElement();
	}

	/**
	 * Returns a list of expanded nodes for this table treeviewer.
	 * <p/>
	 * This method calls {@link TreeViewer#getExpandedElements()}.
	 * 
	 * @return The list of all nodes that are expanded for the current viewer.
	 */
	@Override
	public List<TreeNodeInterface> getExpandedNodes() {
		ArrayList<TreeNodeInterface> expandedNodes = new ArrayList<TreeNodeInterface>();
		for (Object object : treeViewer.getExpandedElements()) {
			expandedNodes.add((TreeNodeInterface) object);
		}
		return expandedNodes;
	}

	/**
	 * Returns a Map with the nodes expanded of this table tree viewer expanded by either the
	 * user or automatically, depending on the second parameter.<br/>
	 * So if called with <b>true</b> autoState, the map will contain a mapping object-object for
	 * all the objects which are auto-expanded.
	 * 
	 * @param autoState a boolean specifying if we prefer to get auto-expanded objects, or
	 *        manually expanded
	 * @return the map of objects expanded with the given auto-expand status
	 * @see #getExpandedNodes()
	 */
	@Override
	public Map<T, T> getExpandedObjects(boolean autoState) {
		Collection<TreeNodeInterface> expandedNodes = getExpandedNodes();
		Map<T, T> expandedObjects = new HashMap<T, T>();
		for (TreeNodeInterface treeNodeInterface : expandedNodes) {
			// Only nodes whose auto-expanded flag equals autoState are kept; each object maps to
			// itself so the map works as a lookup set.
			if (treeNodeInterface.isAutoExpanded() == autoState) {
				T data = (T)treeNodeInterface.getData();
				expandedObjects.put(data, data);
			}
		}
		return expandedObjects;
	}

	/**
	 * Sets the collections of expanded objects for this tree.<br/>
	 * This object must be called after setting the top level objects as input of
	 * this view.
	 * <p/>
	 * The nodes under the root node whose data is contained in the user expanded
	 * objects are expanded. The automatically expanded objects and
	 * <code>forceAutoExpand</code> are not used.
	 * 
	 * @param userExpandedObjects collection contains the objects that are manually expanded
	 *        by the user
	 * @param autoExpandedObjects collection contains the objects automatically expanded
	 * @param forceAutoExpand boolean true if autoExpanded objects are expanded, false otherwise
	 */
	@Override
	public void setExpandedObjects(Map<T, T> userExpandedObjects, Map<T, T> autoExpandedObjects, boolean forceAutoExpand) {
		// The input must already be a node that can be iterated, or this call fails.
		TreeNodeInterface root = (TreeNodeInterface)treeViewer.getInput();
		List<TreeNodeInterface> nodesToExpand = new ArrayList<TreeNodeInterface>();
		if (userExpandedObjects != null) {
			for (TreeNodeInterface node : root) {
				// Iteration stops once as many nodes are found as there are user objects, so
				// objects seen again in the tree are not added twice.
				if (nodesToExpand.size() == userExpandedObjects.size()) {
					break;
				}
				// Lookup is by the node's data, so T needs equals and hashCode that match across
				// inputs; a null value also counts as not expanded.
				T expandedData = userExpandedObjects.get(node.getData());
				if (expandedData != null) {
					nodesToExpand.add(node);
				}
			}
		}
		// An empty result leaves the current expansion untouched rather than collapsing
		// everything.
		if (!nodesToExpand.isEmpty()) {
			setExpandedNodes(nodesToExpand);
		}
	}
	
	/**
	 * Not supported in Tree tables - use {@link #setExpandedObjects(Map, Map, boolean)} instead.
	 * Also note that SWT trees always expand at least the full path to a
	 * revealed object.
	 * 
	 * @param revealedObjects
	 * @throws UnsupportedOperationException thrown always
	 */
	@Override
	public void setRevealedObjects(Collection<T> revealedObjects) {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public void setExpandedState(TreeNodeInterface node, boolean expanded) {
		setExpandedState(node, expanded, false);
	}
	
	/**
	 * Sets the expanded state of the given {@link TreeNodeInterface} and in the tree viewer.
	 * <br />
	 * If <code>notifyListeners</code> is true, the registered {@link TreeNodeStateListener}s
	 * are notified about the change.
	 * 
	 * @param node
	 * @param expanded
	 * @param notifyListeners
	 */
	@Override
	public void setExpandedState(TreeNodeInterface node, boolean expanded, boolean notifyListeners) {
		// The model flag is set before the viewer, so listeners notified below see the node's new
		// state.
		node.setExpanded(expanded);
		super.setExpandedState(node, expanded);
		
		if (notifyListeners) {
			// Only listeners added through addTreeNodeStateListener are notified, in HashMap
			// order.
			Set<TreeNodeStateListener> listeners = treeNodeStateListeners.keySet();
			for (TreeNodeStateListener listener : listeners) {
				if (expanded) {
					listener.treeNodeExpanded(node);
				} else {
					listener.treeNodeCollapsed(node);
				}
			}
		}
	}
	
	@Override
	public void setExpandedNodes(Collection<TreeNodeInterface> nodes) {
		for (TreeNodeInterface node : nodes) {
			// Node flags are set first so they agree with the viewer; nodes missing from the
			// current input are ignored by the viewer.
			node.setExpanded(true);
		}
		treeViewer.setExpandedElements(nodes.toArray());
	}
	
	@Override
	public MenuManager getMenuManager() {
		// A new context menu is built on each call instead of returning a cached one.
		return createContextMenu();
	}

	/**
	 * Returns the selected node in the viewer.
	 * 
	 * @return the selected node
	 * @see #setSelectedNode(TreeNodeInterface)
	 */
	@Override
	public TreeNodeInterface getSelectedNode() {
		return getSelectedTreeNode();
	}
	
	@Override
	public void setSelectedNode(TreeNodeInterface node) {
		setSelectedTreeNode(node);
	}
	
	/**
	 * Returns the object associated to the first currently selected tree node.
	 * <p/>
	 * If no node is selected then null is returned.
	 * 
	 * @return the first currently selected object or null if no node is currently
	 *         selected
	 * @see #getSelectedFirstNode()
	 * @see #getSelectedObjects()
	 */
	@SuppressWarnings("unchecked")
	public T getSelectedFirstObject() {
		TreeNodeInterface curNode = getSelectedFirstNode();
		if (curNode == null) {
			return null;
		}
		return (T) curNode.getData();
	}

	/**
	 * Fills in a collection with all selected objects for the selected nodes.
	 * 
	 * @return the collection of currently selected objects (empty if not selecton is done)
	 * @see #getSelectedFirstObject()
	 */
	@Override
	public Collection<T> getSelectedObjects() {
		Collection<T> nodeObjects = new ArrayList<T>();
		// Every element in the selection must be a TreeNodeInterface, or the loop throws
		// ClassCastException.
		Iterator<TreeNodeInterface> iter = ((IStructuredSelection)getSelection()).iterator();
		while (iter.hasNext()) {
			TreeNodeInterface curNode = iter.next();
			nodeObjects.add((T) curNode.getData());
		}
		return nodeObjects;
	}
	
	@Override
	public Collection<TreeNodeInterface> getCheckedNodes() {
		// Check support is absent in tree tables: getters return null, not an empty collection,
		// and setters do nothing.
		return null;
	}
	
	@Override
	public void setCheckedNodes(Collection<TreeNodeInterface> checkedNodes) {
	}
	
	@Override
	public Collection<T> getCheckedObjects() {
		return null;
	}
	
	@Override
	public void setCheckedObjects(Collection<T> checkedObjects) {
	}
	
	/**
	 * Sets the label provider for this tree table.
	 * 
	 * @param labelProvider the label provider to set for this table.
	 */
	@Override
	public void setLabelProvider(IBaseLabelProvider labelProvider) {
		super.setLabelProvider(labelProvider);
	}

	/**
	 * Returns the SelectionProvider for this tree table component.
	 * 
	 * @return this component selection provider
	 */
	@Override
	public ISelectionProvider getSelectionProvider() {
		return getTreeViewer();
	}

	/**
	 * Set this table column lines status and header visibility.
	 * 
	 * @param linesVisible true if the lines should be visible, false otherwise
	 * @param headerVisible true if the header should be visible, false otherwise
	 */
	@Override
	public void setLinesAndHeaderVisible(boolean linesVisible, boolean headerVisible) {
		if (this.isDisposed())
			return;
		tree.setLinesVisible(linesVisible);
		tree.setHeaderVisible(headerVisible);
	}
	
	/**
	 * Sets the enabled status of all the components in this table component.
	 * <p/>
	 * This call is done on the {@link #tree} and ({@link #tableItemManager}, if set)
	 * itself. <br />
	 * Nothing happens if this component is disposed.
	 * 
	 * @param enabled true to enable this tree component, false to disable it
	 */
	@Override
	public void setEnabled(boolean enabled) {
		if (this.isDisposed())
			return;
		if (tableItemManager != null) {
			tableItemManager.setEnabled(enabled);
		}
		tree.setEnabled(enabled);
	}
	
	@Override
	public void setSingleCheckMode(boolean singleCheckMode) {
		// not supported
	}
	
	/**
	 * Set this tree columns header and lines visibility according to the given boolean
	 * values.
	 * 
	 * @param headerVisible true to show columns header, false othrwise
	 * @param linesVisible true to show lines between columns, false otherwise
	 */
	@Override
	public void setHeaderAndLinesVisible(boolean headerVisible, boolean linesVisible) {
		if (this.isDisposed())
			return;
		tree.setHeaderVisible(headerVisible);
		tree.setLinesVisible(linesVisible);
	}
	
	/**
	 * Returns the {@link TreeColumn} with the given index.
	 * 
	 * @param columnIndex the index of the column for this table 
	 * @return the column at columnIndex index
	 */
	public TreeColumn getColumn(int columnIndex) {
		return columns.get(columnIndex);
	}

	/**
	 * This sets the root node for this component, this <b>must</b> be
	 * a {@link TreeNodeInterface}, else exceptions are thrown by the label provider.
	 * <p/>
	 * Calls {@link #setInput(Object, boolean, boolean)} with restoreExpandedStates true,
	 * silentSelection true.<br />
	 * See {@link #setInput(Object, boolean, boolean)} for further details.
	 * 
	 * @param rootNode the root {@link TreeNodeInterface} for this tree component.
	 */
	@Override
	public void setInput(Object rootNode) {
		// Expanded states are kept and selection listeners stay quiet by default.
		setInput(rootNode, true, true);
	}
	
	/**
	 * Returns the root node for this tree component.
	 * 
	 * @return the root {@link TreeNodeInterface}
	 */
	@Override
	public TreeNodeInterface getInput() {
		return (TreeNodeInterface)treeViewer.getInput();
	}
	
	/**
	 * This sets the root node for this component, this <b>must</b> be
	 * a {@link TreeNodeInterface}, else exceptions are thrown by the label provider.
	 * <p/>
	 * The procedure consists of saving expanded states if asked, disabling selection listeners
	 * if asked and at the end restoring the expanded states.
	 * 
	 * @param rootNode the rootNode for this tree table component
	 * @param restoreExpandedStates true will restore expanded tree elements
	 * @param silentSelection true will disable selection listeners while setting the input
	 */
	public void setInput(Object rootNode, boolean restoreExpandedStates, boolean silentSelection) {
		if (this.isDisposed())
			return;
		// Listeners are switched off before setInput, since the viewer fires selection changes
		// when the input is replaced.
		if (silentSelection)
			disableSelectionListeners();
		Object[] expandedElements = null;
		if (restoreExpandedStates)
			expandedElements = treeViewer.getExpandedElements();
		treeViewer.setInput(rootNode);
		if (restoreExpandedStates)
			if (expandedElements != null)
				treeViewer.setExpandedElements(expandedElements);
		if (silentSelection)
			enableSelectionListeners();
		// The status line row count is updated only while the tree has focus, so a tree in the
		// background does not overwrite it.
		if (treeViewer.getTree().isFocusControl()) {
			ClientUtils.setStatusLineMessageRowCount(getItemCount(), getSelectionCount());
		}
	}

	private void sortModelData(int columnIndex, int direction) {
		// Without a manager, a header click still flips the indicator and refreshes, but the model
		// order stays the same.
		if (sortManager == null) {
			return;
		}
		// SWT.UP maps to 2 and SWT.DOWN to 1; anything else stays 0.
		int sortDirection = 0;
		if (direction == SWT.UP)
			sortDirection = 2;
		if (direction == SWT.DOWN)
			sortDirection = 1;
		sortManager.sort(columnIndex, sortDirection);
	}

	/**
	 * Returns the sort manager for this component.
	 * <p/>
	 * This is set when {@link #enableSorting(SortManagerInterface)} is invoked.
	 * 
	 * @return the sort manager for this tree table
	 */
	public SortManagerInterface getSortManager() {
		return sortManager;
	}

	class SortListener implements Listener {
		@Override
		public void handleEvent(Event e) {
			// A header click toggles direction on the same column and starts at SWT.UP on a new
			// one; with no sort column yet, the first column is assumed.
			TreeColumn sortColumn = tree.getSortColumn();
			TreeColumn currentColumn = (TreeColumn) e.widget;
			int direction = tree.getSortDirection();
			ISelection selection = treeViewer.getSelection();

			if (sortColumn == null) {
				// Avoid problems with an empty tree.
				if (columns.size() <= 0)
					return;
				// Standard is always first column.
				sortColumn = columns.get(0);
			}
			// No direction counts as SWT.UP, so the first click on the default column yields
			// SWT.DOWN.
			if (direction == SWT.NONE)
				direction = SWT.UP;
			if (sortColumn == currentColumn) {
				if (direction == SWT.UP)
					direction = SWT.DOWN;
				else
					direction = SWT.UP;
			} else {
				// New sort column always start at SWT.UP.
				direction = SWT.UP;
			}

			int colIndex = columns.indexOf(currentColumn);
			for (SortNotificationListener sortNotificationListener : sortNotificationListeners) {
				sortNotificationListener.preSortEvent();
			}
			// We must sort in the model first.
			sortModelData(colIndex, direction);
			// Then we must apply the changes to the model. 
			tree.setSortColumn(currentColumn);
			tree.setSortDirection(direction);
			// Then we get a valid refresh for the updated data.
			disableRedraw();
			disableSelectionListeners();
			Object[] expandedElements = treeViewer.getExpandedElements();
			refresh(false);
			// Restore valid expand state.
			treeViewer.setExpandedElements(expandedElements);
			treeViewer.setSelection(selection);
			enableSelectionListeners();
			enableRedraw();
			// Pre and post notifications bracket the whole sort, refresh and restore sequence.
			for (SortNotificationListener sortNotificationListener : sortNotificationListeners) {
				sortNotificationListener.postSortEvent();
			}
		}
	}
	
	/**
	 * Set the item count for the inner tree of this tree table component.
	 * 
	 * @param count the number of items for the inner tree of this tree table
	 */
	@Override
	public void setItemCount(int count) {
		tree.setItemCount(count);
	}

	/**
	 * Formats the given column value as a string using its <code>toString()</code>.
	 * 
	 * @param valueForColumn the column value
	 * @param columnIndex the column for which to format the string
	 * @return the formatted string for the value at columnIndex column
	 */
	@Deprecated
	public String format(Object valueForColumn, int columnIndex) {
		// A null value throws NullPointerException here.
		return valueForColumn.toString();
	}

	/**
	 * Adds a paint listener for cells. The first column and rows without data
	 * are not painted by the listener.
	 * 
	 * @param cellPaintListener a paint listener for cells
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void addCellPaintListener(CellPaintListener<T> cellPaintListener) {
		Listener listener = new Listener() {
			@Override
			@SuppressWarnings("synthetic-access")
			public void handleEvent(Event e) {
				TreeItem tableItem = (TreeItem) e.item;
				// The cast assumes every item's data is a TreeNodeInterface; an item without data
				// throws here.
				TreeNodeInterface node = (TreeNodeInterface)tableItem.getData();
				T data = (T)node.getData();
				// Column 0 is never painted by the listener.
				if (e.index == 0) {
					// no cell painting for icon column
					return;
				}
				if (data == null) {
					return;
				}
				Rectangle bounds = tableItem.getBounds(e.index);
				// Zero-size bounds, as for a hidden column, skip painting.
				if (bounds.width == 0 || bounds.height == 0) {
					return;
				}
				cellPaintListener.paintCell(e.gc, bounds, e.index, data);
			}
		};
		getTree().addListener(SWT.PaintItem, listener);
		// The listener is stored on the cell listener itself, so removing needs the same instance;
		// adding it again replaces the stored handle.
		cellPaintListener.setPaintListener(listener);
	}

	/**
	 * Removes the given cell paint listener from the list of registered paint items listeners.
	 * 
	 * @param cellPaintListener the listener to remove
	 */
	@Override
	public void removeCellPaintListener(CellPaintListener<T> cellPaintListener) {
		Listener paintListener = cellPaintListener.getPaintListener();
		if (paintListener != null) {
			getTree().removeListener(SWT.PaintItem, cellPaintListener.getPaintListener());
		}
	}

	/**
	 * Returns the label provider used for this tree table component.
	 * 
	 * @return the label provider for this component.
	 */
	@Override
	public IBaseLabelProvider getLabelProvider() {
		return super.getLabelProvider();
	}

	/**
	 * Return the number of top level elements in this tree table component.
	 *
	 * @return the number of top level elements
	 */
	@Override
	public int getItemCount() {
		// Only top-level items are counted, not expanded children.
		return tree.getItems().length;
	}

	/**
	 * Selects the {@link TreeNodeInterface} holding the given object, if the object is present in the tree.
	 *  
	 * @param object the  object to be selected
	 * @param reveal true if the selected node should be revealed
	 */
	@Override
	public void setSelectedObject(T object, boolean reveal) {
		setSelectedItem(object, reveal);
	}
	
	/**
	 * Sets the selected objects in the tree, given that they are present in the tree.
	 *
	 * @param objects the collection of objects to be selected
	 * @param reveal true if the selected nodes should be revealed
	 * @param sortComparator the sort comparator for the tree elements
	 */
	public void setSelectedObjects(Collection<? extends T> objects, boolean reveal, Comparator<Object> sortComparator) {
		setSelectedItems(objects, reveal, sortComparator);
	}
	
	@Override
	public void setSelectedObjects(Collection<? extends T> objects, boolean reveal) {
		setSelectedItems(objects, reveal);
	}
	
	/**
	 * Sets the given {@link TableItemManager} as a context menu listener to this tree table
	 * component and tree viewer.
	 * 
	 * @param itemManager the manager with the menu contents attached
	 */
	@Override
	public void setItemManager(TableItemManager itemManager) {
		this.tableItemManager = itemManager;
		// Every menu show first notifies the manager, adds an "additions" separator and then lets
		// the manager fill the menu.
		itemManager.attach(treeViewer);
		MenuManager menuManager = createContextMenu();
		menuManager.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				TreeTableComponent.this.tableItemManager.notifyMenuAboutToShow();
				manager.add(new Separator("additions")); //$NON-NLS-1$
				TreeTableComponent.this.tableItemManager.buildMenu(manager);
			}
		});
	}
}
