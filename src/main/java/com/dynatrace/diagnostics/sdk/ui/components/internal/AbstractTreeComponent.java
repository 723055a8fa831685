/*
 * Base behaviour for table-based tree components, layered over AbstractTableComponent so one
 * row-oriented table control can show a hierarchy of TreeNodeInterface nodes. Sorting, searching
 * and filtering reach tree-aware helpers through delegate fields that initializeTable fills in,
 * and the anonymous Sortable, Searchable and Filterable passed to the base class forward to those
 * fields at call time. Data objects map back to their nodes through lookupMap, which is rebuilt
 * from the root's iteration whenever the root changes or a lookup misses. Filtering hides,
 * highlights and expands nodes after recording their prior state in user flag bits, and clearing
 * the filter restores that state. Expand and collapse calls update node flags, report to the
 * subclass through treeNodeExpandedStateChanged and notify external listeners only when asked to.
 */
package com.dynatrace.diagnostics.sdk.ui.components.internal;

import com.dynatrace.diagnostics.sdk.dashboard.copypaste.XMLSpreadSheetHelper;
import com.dynatrace.diagnostics.sdk.dashboard.internal.GroupedContextMenuManager;
import com.dynatrace.diagnostics.sdk.filter.DefaultFilter;
import com.dynatrace.diagnostics.sdk.filter.Filter;
import com.dynatrace.diagnostics.sdk.filter.FilterTaskParams;
import com.dynatrace.diagnostics.sdk.filter.Filterable;
import com.dynatrace.diagnostics.sdk.resources.ClientConstants;
import com.dynatrace.diagnostics.sdk.search.AbstractTreeSearcher;
import com.dynatrace.diagnostics.sdk.search.SearchTaskParams;
import com.dynatrace.diagnostics.sdk.search.Searchable;
import com.dynatrace.diagnostics.sdk.search.TreeNodeDataSearcher;
import com.dynatrace.diagnostics.sdk.search.TreeNodeSearcher;
import com.dynatrace.diagnostics.sdk.sort.AbstractTreeSorter;
import com.dynatrace.diagnostics.sdk.sort.Sortable;
import com.dynatrace.diagnostics.sdk.sort.TreeNodeDataSorter;
import com.dynatrace.diagnostics.sdk.sort.TreeNodeSorter;
import com.dynatrace.diagnostics.sdk.ui.actions.AbstractAction;
import com.dynatrace.diagnostics.sdk.ui.components.ControlWrapperInterface;
import com.dynatrace.diagnostics.sdk.ui.components.TreeComponentInterface;
import com.dynatrace.diagnostics.sdk.ui.components.TreeNodeTableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.components.table.SingleColumnTableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.components.tree.DefaultTreeNodeFactory;
import com.dynatrace.diagnostics.sdk.ui.components.tree.TreeNodeInterface;
import com.dynatrace.diagnostics.sdk.ui.components.tree.TreeNodeStateListener;
import com.dynatrace.diagnostics.util.collections.IdentityHashSet;
import com.dynatrace.diagnostics.util.collections.New;
import com.dynatrace.diagnostics.util.modern.IntegerWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.action.Separator;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;

/**
 * Base class for table based tree components.
 *
 * @param <T>
 *            The type of the data objects shown in the tree.
 */
abstract class AbstractTreeComponent<T> extends AbstractTableComponent<T>
    implements TreeComponentInterface<T>
{
    /**
     * Separate bits in a node's user flags: STATE_SAVED marks that the other three hold the state
     * the node had before filtering began.
     */
    private static final byte FLAG_STATE_SAVED = 1;
    private static final byte FLAG_EXPANDED = 2;
    private static final byte FLAG_HIDDEN = 4;
    private static final byte FLAG_HIGHLIGHTED = 8;

    protected abstract void internalSetRootNode(TreeNodeInterface rootNode, List<TreeNodeInterface> selectedNodes);

    protected abstract Collection<TreeNodeStateListener> getTreeNodeStateListeners();

    protected abstract void treeNodeExpandedStateChanged(TreeNodeInterface treeNode, boolean expanded);

    /**
     * Current root, also read by the sorter, searcher and filter callbacks; null until setRootNode
     * gives one, and those callbacks skip their work while it is null.
     */
    private TreeNodeInterface rootNode;

    /**
     * One filter instance shared by applyFilter, which stores the task parameters in it, and
     * clearFilter, which clears it.
     */
    private final Filter filter = new DefaultFilter();
    /**
     * Tree-aware delegates filled in by initSummaryTooltip; they are null before initializeTable
     * runs, so sorting, searching and filtering depend on that call having happened.
     */
    private Filterable filterable;
    private Sortable sortable;
    private Searchable searchable;

    /**
     * Only stored and exposed here through isSingleCheckable; the subclass decides what it
     * changes.
     */
    private boolean singleCheckable = false;
    private boolean autoSemiCheckEnabled = false;

    /**
     * Maps each typed data object to its node. The key is the node itself with a tree node table
     * configuration and the node's data otherwise, so the map's own key semantics decide which
     * objects count as the same.
     */
    private Map<T, TreeNodeInterface> lookupMap;

    private AbstractTreeComponent<T>.ExpandAllAction expandAllAction = new ExpandAllAction();
    private AbstractTreeComponent<T>.CollapseAllAction collapseAllAction = new CollapseAllAction();
    /**
     * Only disableExpandAll changes this; once false, expandAll calls and the Expand All action
     * stop expanding anything, while collapsing still works.
     */
    private boolean expandAllEnabled = true;

    AbstractTreeComponent(Composite parent, int style, boolean columnDisposalEnabled) {
        super(parent, style, columnDisposalEnabled);
        // Default map uses equals and hashCode of T; setLookupMap can swap in a different map,
        // which countVisibleControls clears and refills in place.
        setLookupMap(new HashMap<T, TreeNodeInterface>());
    }

    @Override
    public final void setLookupMap(Map<T, TreeNodeInterface> lookupMap) {
        this.lookupMap = lookupMap;
    }

    @Override
    protected final void initializeTable(TableConfiguration<T> configuration) {
        // The base table set-up runs first, then the tree-aware sorter, searcher and filter are
        // chosen; that choice reads usingTreeNodeTableConfig, so the configuration check must
        // already have set it.
        initializeTreeTable(configuration);
        initSummaryTooltip(configuration);
        // These anonymous objects only forward to the private helpers, which read the sortable and
        // searchable fields at call time; unlike the public sort and search methods, they do not
        // call onSortFinished or onSearchFinished.
        enableSorting(new Sortable() {
            @Override
            public void sort() {
               updateDefaultMenuItem();
            }
            @Override
            public void sort(int colIdx, int dir) {
                sortByDirectionFlag(colIdx, dir);
            }
        });
        enableSearching(new Searchable() {

            @Override
            public Object search(SearchTaskParams params) {
                return doSearch(params);
            }
        });
        // isFilterable goes through the component's own isFilterable, while clearFilter and
        // applyFilter go straight to the filterable field chosen by initSummaryTooltip.
        enableFiltering(new Filterable() {
            @Override
            public boolean isFilterable() {
                return AbstractTreeComponent.this.isFilterable();
            }
            @Override
            public void clearFilter() {
                filterable.clearFilter();
            }
            @Override
            public int applyFilter(FilterTaskParams filterTaskParams) {
                return filterable.applyFilter(filterTaskParams);
            }
        });
    }

    /**
     * Suppresses selection events and redrawing while the root node is replaced.
     */
    final void beginRootNodeUpdate() {
        // Must be paired with endRootNodeUpdate, which undoes the two steps in reverse order.
        disableSelectionEvents();
        disableRedraw();
    }

    final void endRootNodeUpdate() {
        enableRedraw();
        enableSelectionEvents();
    }

    protected final Control getTreeControl() {
        return getControl2();
    }

    /**
     * Hook that lets subclasses run extra set-up around the base table initialisation while
     * initializeTable stays final.
     */
    protected void initializeTreeTable(TableConfiguration<T> configuration) {
        super.initializeTable(configuration);
    }

    void setSortable(Sortable sortable) {
        this.sortable = sortable;
    }

    void setSearchable(Searchable searchable) {
        this.searchable = searchable;
    }

    void setFilterable(Filterable filterable) {
        this.filterable = filterable;
    }

    @Override
    protected void checkTableConfiguration(TableConfiguration<T> configuration) {
        // check if we have the proper table configuration instance
        if (configuration instanceof TreeNodeTableConfiguration) {
            // Every type-dependent choice in this class (lookup keys, label provider, sorter,
            // searcher) follows this flag.
            usingTreeNodeTableConfig = true;
        } else {
            usingTreeNodeTableConfig = false;
        }
    }

    /**
     * Returns the tree node itself for tree node table configurations, otherwise the data of the node.
     */
    @Override
    public final T getTypedDataObject(Object o) {
        // Any element that is not a TreeNodeInterface fails here with a ClassCastException; a null
        // element returns null on both paths.
        TreeNodeInterface treeNode = (TreeNodeInterface) o;
        if (usingTreeNodeTableConfig) {
            // With a tree node table configuration T is the node type itself, so the node is
            // returned unchanged.
            return (T) treeNode;
        }
        if (treeNode != null) {
            return (T) treeNode.getData();
        }
        return null;
    }

    /**
     * Set only by checkTableConfiguration; false is used until that runs.
     */
    private boolean usingTreeNodeTableConfig = false;

    protected final boolean isUsingTreeNodeTableConfig() {
        return usingTreeNodeTableConfig;
    }

    private void initSummaryTooltip(TableConfiguration<T> configuration) {
        // Filters the tree in place by hiding rows and does not rebuild the model, so applyFilter
        // and clearFilter must run their node walks on the display thread.
        Filterable myFilterable = new Filterable() {
            @Override
            public boolean isFilterable() {
                return true;
            }

            @Override
            public void clearFilter() {
                // The filter is cleared even without a root, so a later applyFilter starts from
                // empty parameters plus whatever the new ones add.
                filter.clear();

                // there might be no root node
                if (rootNode!=null) {
                    // runSyncInDisplayThread blocks until the walk has finished, so the node
                    // states are restored by the time clearFilter returns.
                    runSyncInDisplayThread(new Runnable() {
                        @Override
                        public void run() {
                            internalClearFilterOnTreeNodes(AbstractTreeComponent.this.rootNode, filter);
                        }
                    });
                }

            }

            @Override
            public int applyFilter(FilterTaskParams filterTaskParams) {
                filter.setFilterTaskParams(filterTaskParams);
                // Stays -1 when there is no root, and becomes -1 again if the walk finds no label
                // provider; otherwise it holds the number of accepted rows.
                final IntegerWrapper count = new IntegerWrapper(-1);

                if (rootNode != null) {
                    runSyncInDisplayThread(new Runnable() {
                        @Override
                        public void run() {
                            int cnt = internalApplyFilterOnTreeNodes(rootNode, filter);
                            count.setInt(cnt);
                        }
                    });
                }
                return count.getValue();
            }
        };

        AbstractTreeSorter treeSorter;
        AbstractTreeSearcher treeSearcher;
        // Tree node configurations sort and search by node, other configurations by each node's
        // data; both kinds reach the root and selection through this component.
        if (usingTreeNodeTableConfig) {
            treeSorter = new TreeNodeSorter((TreeNodeTableConfiguration) configuration) {
                @Override
                protected TreeNodeInterface getRootNode() {
                    return AbstractTreeComponent.this.getRootNode();
                }
                @Override
                protected Object getSynchLock() {
                    // The sorter synchronises on this component instance.
                    return AbstractTreeComponent.this;
                }
            };
            treeSearcher = new TreeNodeSearcher((TreeNodeTableConfiguration) configuration) {
                @Override
                protected TreeNodeInterface getSelectedNode() {
                    return AbstractTreeComponent.this.getSelectedNode();
                }
                @Override
                protected TreeNodeInterface getRootNode() {
                    return AbstractTreeComponent.this.getRootNode();
                }
            };
        } else {
            treeSorter = new TreeNodeDataSorter<T>(configuration) {
                @Override
                protected TreeNodeInterface getRootNode() {
                    return AbstractTreeComponent.this.getRootNode();
                }
                @Override
                protected Object getSynchLock() {
                    return AbstractTreeComponent.this;
                }
            };
            treeSearcher = new TreeNodeDataSearcher<T>(configuration) {
                @Override
                protected TreeNodeInterface getRootNode() {
                    return AbstractTreeComponent.this.getRootNode();
                }
                @Override
                protected TreeNodeInterface getSelectedNode() {
                    return AbstractTreeComponent.this.getSelectedNode();
                }
            };
        }
        // These three fields are what the delegating objects built in initializeTable call into.
        setFilterable(myFilterable);
        setSortable(treeSorter);
        setSearchable(treeSearcher);
    }

    @Override
    protected final TableComponentLabelProvider<T> createLabelProvider(TableConfiguration<T> configuration) {
        // Both variants show highlighted nodes in bold and let useObjectTextOfLabelProvider
        // suppress a cell's text; they differ only in the base provider class.
        if (usingTreeNodeTableConfig) {
            return new TableComponentLabelProvider<T>(configuration, getControlWrapper()) {

                @Override
                public Font getFont(Object element, int columnIndex) {
                    // highlighted nodes are shown in bold
                    if (((TreeNodeInterface)element).isHighlighted()) {
                        return ClientConstants.FONT_SYSTEM_BOLD;
                    }

                    return super.getFont(element, columnIndex);
                }

                @Override
                protected String getObjectText(Object element, int columnIndex) {
                    // Returning null here leaves the cell text empty for that element and column.
                    if (useObjectTextOfLabelProvider(element, columnIndex)) {
                        return super.getObjectText(element, columnIndex);
                    }
                    return null;
                }
            };
        } else {
            return new TreeComponentLabelProvider<T>(configuration, getControlWrapper()) {
                @Override
                public Font getFont(Object element, int columnIndex) {
                    // highlighted nodes are shown in bold
                    if (((TreeNodeInterface)element).isHighlighted()) {
                        return ClientConstants.FONT_SYSTEM_BOLD;
                    }

                    return super.getFont(element, columnIndex);
                }

                @Override
                protected String getObjectText(Object element, int columnIndex) {
                    if (useObjectTextOfLabelProvider(element, columnIndex)) {
                        return super.getObjectText(element, columnIndex);
                    }
                    return null;
                }
            };
        }
    }

    /**
     * Decides whether the label provider shows the object's text for the given cell.
     *
     * Subclasses may override this.
     */
    protected boolean useObjectTextOfLabelProvider(Object element, int columnIndex) {
        return true;
    }

    @Override
    public final void setRootNode(TreeNodeInterface rootNode) {
        // Default path: rebuild lookups, sort, and reset the search and filter controls.
        setRootNode(rootNode, true, true);
    }

    @Override
    public final void setRootNode(TreeNodeInterface rootNode, boolean clearFilterAndSearch, boolean sort) {
        // Order matters: the root is stored and lookupMap rebuilt first, because the sorter reads
        // getRootNode and the selection lookup below reads the map.
        this.rootNode = rootNode;
        countVisibleControls();


        // Sorts the new tree before internalSetRootNode hands it on, so the subclass receives
        // already ordered nodes.
        if (sort) {
            sortable.sort();
        }

        // The remembered selection is resolved against the new map before the subclass installs
        // the root, so it can re-select those nodes.
        internalSetRootNode(this.rootNode, reattachColumnSelectionListeners());

        if (clearFilterAndSearch) {
            resetSearchAndFilterControl();
        }
    }

    /**
     * Resolves the remembered selection against the current tree nodes.
     *
     * @return the tree nodes of the remembered selection
     */
    private List<TreeNodeInterface> reattachColumnSelectionListeners() {
        // Example: remembered objects {a, b} where only a's node exists in the new tree; the
        // result is [node of a] and the remembered selection becomes [a]. If none resolve, the old
        // remembered selection is kept unchanged.
        Collection<T> selectedNodes = getRememberedSelectedObjects();

        List<T> resultSelectedNodes = new ArrayList<>(selectedNodes.size());
        List<TreeNodeInterface> treeNodes = new ArrayList<>(selectedNodes.size());
        for (T o : selectedNodes) {
            TreeNodeInterface treeNode = findTreeNode(o, false);
            if (treeNode != null) {
                treeNodes.add(treeNode);
                resultSelectedNodes.add(getTypedDataObject(treeNode));
            }
        }

        // An empty result would otherwise wipe a selection that may still resolve against a later
        // root.
        if (!resultSelectedNodes.isEmpty()) {
            // we should remember the selection
            setRememberedSelectedObjects(resultSelectedNodes);
        }
        return treeNodes;
    }

    private void countVisibleControls() {
        // Clears and refills lookupMap from every node the root yields when iterated; with no root
        // the map simply stays empty.
        lookupMap.clear();

        if (rootNode != null) {
            if (autoSemiCheckEnabled) {
                for (TreeNodeInterface child: rootNode) {
                    registerLookup(child);

                    // With auto semi-check enabled, each node that is already checked gets
                    // setChecked(true, true) once more while the map is rebuilt.
                    if (child.isChecked()) {
                        child.setChecked(true, true);
                    }
                }
            } else {
                for (TreeNodeInterface child: rootNode) {
                    registerLookup(child);
                }
            }
        }
    }

    private void registerLookup(TreeNodeInterface child) {
        T typedDataObject = getTypedDataObject(child);
        // If two nodes produce the same key, the one iterated later replaces the earlier one in
        // the map.
        lookupMap.put(typedDataObject, child);
    }

    @Override
    protected void internalRepaint(Object o) {
        // The base repaint gets the node for the data object; getTreeNode may rebuild lookupMap
        // when the object is not found.
        super.internalRepaint(getTreeNode((T) o));
    }

    @Override
    public final TreeNodeInterface getRootNode() {
        return rootNode;
    }

    @Override
    public final void setSingleCheckable(boolean b) {
        singleCheckable = b;
    }
    protected final boolean isSingleCheckable() {
        return singleCheckable;
    }

    @Override
    public final void enableAutoSemiCheckState(boolean b) {
        autoSemiCheckEnabled = b;
    }
    protected final boolean isAutoSemiCheckEnabled() {
        return autoSemiCheckEnabled;
    }

    @Override
    protected final void styleContextMenu(GroupedContextMenuManager contextMenuManager) {
        super.styleContextMenu(contextMenuManager);
        contextMenuManager.add(new Separator(), "treeActionGroup_Begin");
        addDefaultTreeContextActions(contextMenuManager, "treeActionGroup_Begin");
        contextMenuManager.add(new Separator(), "treeActionGroup_Begin");
    }

    @Override
    protected void contextMenuAboutToShow() {
        super.contextMenuAboutToShow();

        expandAllAction.checkEnabledState();
        collapseAllAction.checkEnabledState();
    }


    protected void addDefaultTreeContextActions(GroupedContextMenuManager contextMenuManager, String groupId) {
        contextMenuManager.add(expandAllAction, groupId);
        contextMenuManager.add(collapseAllAction, groupId);
    }

    @Override
    protected final int[] internalGetSelectedIndices() {
        // Row indices do not fit a tree; selection here is always read as nodes.
        throw new UnsupportedOperationException("tree components do not support getting selected indices");
    }

    @Override
    public final TreeNodeInterface getSelectedNode() {
        List<TreeNodeInterface> resultList = getSelectedNodes();
        // Returns the first node of the selection list, or null when nothing is selected.
        return resultList.isEmpty() ? null : resultList.get(0);
    }

    @Override
    public final List<TreeNodeInterface> getSelectedNodes() {
        List<TreeNodeInterface> resultList = internalGetSelectedNodes();
        // A null list from the hook becomes an immutable empty list, so callers never receive
        // null.
        if (resultList == null) {
            return Collections.emptyList();
        }
        return resultList;
    }

    protected List<TreeNodeInterface> internalGetSelectedNodes() {
        // Unchecked cast: relies on the viewer's selected objects being tree nodes.
        return (List<TreeNodeInterface>) super.internalGetSelectedObjects();
    }

    @Override
    public final void setSelectedNode(TreeNodeInterface selectedNode) {
        setSelectedNode(selectedNode, true);
    }

    @Override
    public final void setSelectedNode(TreeNodeInterface selectedNode, boolean notify) {
        internalSetSelectedNodes(notify, selectedNode);
    }

    @Override
    public final void setSelectedNodes(Collection<TreeNodeInterface> selectedNodes) {
        setSelectedNodes(selectedNodes, true);
    }

    @Override
    public final void setSelectedNodes(Collection<TreeNodeInterface> selectedNodes, boolean notify) {
        // Null and empty both clear the selection through the varargs call with no nodes.
        if (selectedNodes == null || selectedNodes.isEmpty()) {
            internalSetSelectedNodes(notify);
        } else {
            internalSetSelectedNodes(notify, selectedNodes.toArray(new TreeNodeInterface[selectedNodes.size()]));
        }
    }


    protected final void internalSetSelectedNodes(boolean notify, TreeNodeInterface... selectedNodes) {
        // With notify set, each selected node's ancestors below the root are expanded (the node
        // itself is not, since indirect is false). Example: C under B under A under the root
        // expands B and A. A single null node arrives as a one-element array, which
        // ensureExpandCollapsedToRoot skips.
        if (notify && selectedNodes != null) {
            ensureExpandCollapsedAllToRoot(true, false, false, selectedNodes);
            // the parents may have been expanded, so refresh the viewer first
            // to make the selected nodes visible
            internalRefreshViewer();
        }
        // The cast to Object[] passes the array as the varargs array itself rather than wrapping
        // it as one element.
        internalSetSelectedObjects(notify, (Object[])selectedNodes);
    }

    @Override
    public final void setSelectedObject(T selectedObject) {
        setSelectedObject(selectedObject, true);
    }

    @Override
    public final void setSelectedObjects(Collection<T> selectedObjects) {
        setSelectedObjects(selectedObjects, true);
    }

     @Override
     public final T getSelectedObject() {
        TreeNodeInterface treeNode = getSelectedNode();
        return treeNode == null ? null : getTypedDataObject(treeNode);
    }

    @Override
    public final List<T> getSelectedObjects()
    {
        List<TreeNodeInterface> treeSelection = getSelectedNodes();
        List<T> resultSelection = new ArrayList<T>(treeSelection.size());
        for (TreeNodeInterface treeNode : treeSelection) {
            resultSelection.add(getTypedDataObject(treeNode));
        }
        return resultSelection;
    }

     @Override
    public final void setSelectedObject(T selectedObject, boolean notify) {
        final TreeNodeInterface treeNode;
        // Nodes are used directly; any other object is looked up, rebuilding the map on a miss,
        // and selecting null if still not found.
        if (selectedObject instanceof TreeNodeInterface) {
            treeNode = (TreeNodeInterface) selectedObject;
        } else {
            treeNode = findTreeNode(selectedObject);
        }
        setSelectedNode(treeNode, notify);
    }

    @Override
    public final void setSelectedObjects(Collection<T> selectedObjects, boolean notify) {
        // The first element decides, for the whole collection, whether items are nodes or data
        // objects; a null collection clears the selection and an empty one also ends up clearing
        // it through setSelectedNodes.
        Boolean isNode = null;
        if (selectedObjects == null) {
            setEmptySelection();
        } else {
            Collection<TreeNodeInterface> treeNodes = new ArrayList<TreeNodeInterface>(selectedObjects.size());
            TreeNodeInterface node;
            for (Object item : selectedObjects) {
                // Items after the first are cast or looked up the same way without being checked
                // again.
                if (isNode == null) {
                    isNode = Boolean.valueOf(item instanceof TreeNodeInterface);
                }
                if (isNode.booleanValue()) {
                    node = (TreeNodeInterface) item;
                } else {
                    node = findTreeNode((T) item);
                }
                if (node != null) {
                    treeNodes.add(node);
                }
            }
            setSelectedNodes(treeNodes, notify);
        }
    }

    @Override
    public final void expand(TreeNodeInterface treeNode) {
        expand(treeNode, false);
    }

    @Override
    public final void expand(TreeNodeInterface treeNode, boolean indirect) {
        // Refresh comes before selection so the node's row exists in the viewer; selecting with
        // notify also expands its ancestors.
        setExpandedState(treeNode, true, indirect);
        internalRefresh();
        setSelectedNode(treeNode);
    }

    /**
     * Does an expand without refresh. You should know what you are doing to call this method.
     *
     * @param treeNode
     * @param indirect
     */
    public final void expandWithoutRefresh(TreeNodeInterface treeNode, boolean indirect) {
        // Only updates the node, the subclass and optionally the listeners; the viewer stays
        // unchanged until the caller refreshes.
        setExpandedState(treeNode, true, indirect);
    }

    @Override
    public final void expandToLevel(int level) {
        expandToLevel(level, false);
    }

    @Override
    public final void expandToLevel(int level, boolean indirect) {
        // Starts from the root's direct children, forcing expansion so subclass and listeners are
        // told even for nodes that are already expanded.
        TreeNodeInterface rootNode = getRootNode();
        for (TreeNodeInterface child : rootNode.getChildrenList()) {
            expandToLevelRecursive(child, 0, level, indirect, true);
        }
        internalRefresh();
    }

    /**
     * The root's direct children are depth 0; a node is always expanded before the depth check.
     */
    private void expandToLevelRecursive(TreeNodeInterface node, int currentLevel, int level, boolean indirect, boolean forceExpand) {
        setExpandedState(node, true, indirect, forceExpand);
        // The pre-increment makes the top call, which starts at 0 with limit level, expand its
        // node and then recurse only while the new depth is below the limit.
        if (++currentLevel >= level)
            return;

        // Example with level 2: a top child is expanded at 0, the count becomes 1, its children
        // are expanded at 1, the count becomes 2 and the walk stops. Level 0 or 1 expands only the
        // top children.
        for (TreeNodeInterface child : node.getChildrenList()) {
            expandToLevelRecursive(child, currentLevel, level, indirect, forceExpand);
        }
    }

    @Override
    public final void disableExpandAll() {
        expandAllEnabled = false;
    }

    @Override
    public final void expandAll() {
        expandAll(false);
    }

    @Override
    public void expandAll(boolean indirect) {
        expandAll(rootNode, indirect);
    }

    @Override
    public final void expandAll(TreeNodeInterface treeNode) {
        expandAll(treeNode, false);
    }

    @Override
    public final void expandAll(TreeNodeInterface treeNode, boolean indirect) {
        // expandOrCollapseRecursive does not refresh the viewer, so the refresh here is what makes
        // the change visible.
        expandOrCollapseRecursive(treeNode, true, indirect);
        internalRefresh();
    }

    protected final void internalExpandAllSelected() {
        // Runs the context-menu Expand All on the current selection, including its enabled-state
        // check.
        expandAllAction.run();
    }

    @Override
    public final void collapse(TreeNodeInterface treeNode) {
        collapse(treeNode, false);
    }

    @Override
    public final void collapse(TreeNodeInterface treeNode, boolean indirect) {
        // Refresh then select, as in expand; selecting also expands the node's ancestors.
        setExpandedState(treeNode, false, indirect);
        internalRefresh();
        setSelectedNode(treeNode);
    }

    /**
     * Does a collapse without refresh. You should know what you are doing to call this method.
     *
     * @param treeNode
     * @param indirect
     */
    public final void collapseWithoutRefresh(TreeNodeInterface treeNode, boolean indirect) {
        // Leaves the viewer unchanged; the caller must refresh afterwards.
        setExpandedState(treeNode, false, indirect);
    }

    @Override
    public final void collapseAll() {
        collapseAll(false);
    }

    @Override
    public void collapseAll(boolean indirect) {
        collapseAll(rootNode, indirect);
    }

    @Override
    public final void collapseAll(TreeNodeInterface treeNode) {
        collapseAll(treeNode, false);
    }

    @Override
    public final void collapseAll(TreeNodeInterface treeNode, boolean indirect) {
        expandOrCollapseRecursive(treeNode, false, indirect);
        internalRefresh();
    }

    /**
     * Does not refresh the viewer
     *
     * @param treeNode
     * @param expand
     * @param indirect
     */
    private void expandOrCollapseRecursive(TreeNodeInterface treeNode, boolean expand, boolean indirect) {
        // Only expansion is blocked once expand-all is disabled; collapsing still proceeds.
        if (expand && !expandAllEnabled)
            return;

        // A null node means the whole tree from the current root.
        if (treeNode == null) {
            treeNode = rootNode;
        }

        // The root's own expanded flag is never changed here, though the subclass is still told
        // about it at the end.
        if (treeNode != rootNode) {
            setExpandedState(treeNode, expand, indirect);
        }

        for (TreeNodeInterface child : treeNode) {
            // Only nodes whose state differs are changed and reported, so repeated calls cause no
            // redundant notifications for children.
            if (child.isExpanded() != expand) {
                child.setExpanded(expand);

                if (indirect) {
                    notifyTreeListenersOnExpandOrCollapse(child);
                }
                treeNodeExpandedStateChanged(child, expand);
            }
        }
        // Reported after all yielded nodes are updated.
        treeNodeExpandedStateChanged(treeNode, expand);
    }

    private void ensureExpandCollapsedToRoot(TreeNodeInterface treeNode, boolean expand, boolean indirect, boolean forceExpandCollapse) {
        // Walks from the node to the root, expanding or collapsing each ancestor; the node itself
        // is changed only when indirect is set, and the root never. Listeners are notified only
        // when forceExpandCollapse is true.
        if (treeNode != null && treeNode != rootNode) {
            if (indirect) {
                setExpandedState(treeNode, expand, forceExpandCollapse);
            }
            treeNode = treeNode.getParent();
            while (treeNode != null && treeNode != rootNode) {
                setExpandedState(treeNode, expand, forceExpandCollapse);
                treeNode = treeNode.getParent();
            }
        }

    }

    private void ensureCurrentExpandStateToRoot(TreeNodeInterface treeNode, boolean indirect, boolean refresh, boolean forceRefresh) {
        // Re-applies each node's current expanded state up to the root, with refresh deciding
        // listener notification and forceRefresh allowing the unchanged-state report.
        if (treeNode != null && treeNode != rootNode) {

            if (indirect) {
                // Passing the node's own state changes nothing unless forced; forced, it reports
                // the state to the subclass again.
                setExpandedState(treeNode, treeNode.isExpanded(), refresh, forceRefresh);
            }

            treeNode = treeNode.getParent();
            while (treeNode != null && treeNode != rootNode) {
                setExpandedState(treeNode, treeNode.isExpanded(), refresh, forceRefresh);

                treeNode = treeNode.getParent();
            }
        }
    }

    protected final void ensureExpandCollapsedAllToRoot(Collection<TreeNodeInterface> nodes, boolean expand, boolean indirect, boolean forceExpandCollapse) {
        // Applies the same ancestor walk to every node in the collection.
        for (TreeNodeInterface n : nodes) {
            ensureExpandCollapsedToRoot(n, expand, indirect, forceExpandCollapse);
        }
    }

    protected final void ensureExpandCollapsedAllToRoot(boolean expand, boolean indirect, boolean forceExpandCollapse, TreeNodeInterface... nodes) {
        for (TreeNodeInterface n : nodes) {
            ensureExpandCollapsedToRoot(n, expand, indirect, forceExpandCollapse);
        }
    }

    @Override
    public final void toggleExpand(TreeNodeInterface treeNode) {
        toggleExpand(treeNode, false);
    }

    @Override
    public final void toggleExpand(TreeNodeInterface treeNode, boolean indirect)
    {
        // Does not refresh the viewer; the caller must do that.
        setExpandedState(treeNode, !treeNode.isExpanded(), indirect);
    }

    protected final void setExpandedState(TreeNodeInterface treeNode, boolean expand, boolean indirect) {
        setExpandedState(treeNode, expand, indirect, false);
    }

    protected final void setExpandedState(TreeNodeInterface treeNode, boolean expand, boolean indirect, boolean forceState) {

        // Skips nodes already in the requested state unless forced, so listeners and the subclass
        // hear about real changes only.
        if (!forceState && treeNode.isExpanded() == expand) {
            return;
        }

        treeNode.setExpanded(expand);

        if (indirect) {
            notifyTreeListenersOnExpandOrCollapse(treeNode);
        }
        // The subclass is always informed of an applied change; listeners only for indirect
        // changes.
        treeNodeExpandedStateChanged(treeNode, expand);
    }


    protected final void notifyTreeListenersOnExpandOrCollapse(TreeNodeInterface node) {
        // Reads the node's state at call time, so it must run after setExpanded for the right
        // callback to fire.
        Collection<TreeNodeStateListener> exrenalListenerList = getTreeNodeStateListeners();
        if (exrenalListenerList.isEmpty()) {
            return;
        }

        for (TreeNodeStateListener listener : exrenalListenerList) {
            // Each listener gets exactly one of expanded or collapsed.
            if (node.isExpanded()) {
                listener.treeNodeExpanded(node);
            } else {
                listener.treeNodeCollapsed(node);
            }
        }
    }


    /**
     * Returns the first checked node.
     *
     * @return Checked node or {@code null} if no node is checked.
     */
    @Override
    public final TreeNodeInterface getCheckedNode()
    {
        List<TreeNodeInterface> resultList = getCheckedNodes();
        return resultList.isEmpty() ? null : resultList.get(0);
    }

    /**
     * Returns all checked nodes of the tree.
     *
     * @return New list of the checked nodes.
     */
    @Override
    public final List<TreeNodeInterface> getCheckedNodes() {
        // Collects checked nodes in the root's iteration order; with no root the result is an
        // immutable empty list.
        List<TreeNodeInterface> result = selectAll();
        return result==null?Collections.<TreeNodeInterface>emptyList(): result;
    }

    @Override
    public final TreeNodeInterface resolveTreeNode(T typedData) {
        // Looks up without rebuilding, so a node missing from the current map yields null.
        return findTreeNode(typedData, false);
    }

    @Override
    public TreeNodeInterface getTreeNode(T typedData) {
        return findTreeNode(typedData);
    }

    final TreeNodeInterface findTreeNode(T typedData) {
        return findTreeNode(typedData, true);
    }

    final TreeNodeInterface findTreeNode(T typedData, boolean updateOnRequest) {
        TreeNodeInterface node = null;
        if (typedData != null) {
            // Null data never matches and never triggers a rebuild.
            node = lookupMap.get(typedData);
            // On a miss, the map is rebuilt from the current root once and looked up again, since
            // the tree may have changed since the last rebuild.
            if (node==null && updateOnRequest) {
                countVisibleControls();
                node = lookupMap.get(typedData);
            }
        }
        return node;
    }

    private List<TreeNodeInterface> selectAll() {
        // Null tells getCheckedNodes that there is no tree at all.
        if (rootNode == null) {
            return null;
        }

        List<TreeNodeInterface> allSelections = new ArrayList<TreeNodeInterface>();
        // Collects checked nodes, not viewer-selected ones, in the root's iteration order.
        for (TreeNodeInterface treeNode : rootNode) {
            if (treeNode.isChecked()) {
                allSelections.add(treeNode);
            }
        }
        return allSelections;
    }

    protected final void notifyTreeListenersOnCheck(TreeNodeInterface treeNode) {
        Collection<TreeNodeStateListener> exrenalListenerList = getTreeNodeStateListeners();
        if (exrenalListenerList.isEmpty()) {
            return;
        }

        for (TreeNodeStateListener listener : exrenalListenerList) {
            if (treeNode.isChecked()) {
                listener.treeNodeChecked(treeNode);
            } else {
                listener.treeNodeUnchecked(treeNode);
            }
        }
    }

    @Override
    public boolean isFilterable() {
        // Goes to the filterable chosen during initialisation, which always answers true.
        return filterable.isFilterable();
    }

    /**
     * Clears the selection first, then hides each rejected node and unhides and highlights each
     * accepted one, expanding its ancestors; returns the accepted count, or -1 when no label
     * provider exists yet. Example: of five nodes two match, so it returns 2.
     */
    protected final int internalApplyFilterOnTreeNodes(TreeNodeInterface node, Filter filter) {

        // reset the selection while filtering
        setSelectedNode(null);

        TableComponentLabelProvider<T> labelProvider = getLabelProvider();
        List<TreeNodeInterface> autoExpandList = New.ArrayList();

        // This return comes before redraw is disabled, so no enableRedraw is needed on this path.
        if (labelProvider == null) {
            return -1;
        }

        // optimize repaint
        disableRedraw();

        int filteredRows = 0;

        TreeNodeInterface child;
        Collection<String> labels;
        boolean accepted;
        for (Iterator<TreeNodeInterface> it = node.iterator(); it.hasNext();) {
            child = it.next();

            // Reload placeholders are skipped so they are neither counted nor state-recorded.
            if (DefaultTreeNodeFactory.isReloadingTreeNode(child)) {
                // do not try to apply the filter on the fake child
                continue;
            }

            labels = getLabelsOfVisibleColumns(getControlWrapper(), child, labelProvider);
            // A node is tested on the texts of its visible columns only, so text in hidden columns
            // never matches.
            accepted = filter.accepts(labels);


            // Recorded before changing hidden or highlighted, so clearing the filter can restore
            // the pre-filter state.
            saveNodeState(child);

            // Rejected nodes are hidden and lose highlighting; accepted ones become visible and
            // bold.
            child.setHidden(!accepted);
            child.setHighlighted(accepted);

            if (accepted) {
                if (getTableConfiguration().isShowChildrenOnSearchEnabled()) {
                    autoExpandList.add(child);
                }

                // Only nodes accepted directly are counted; parents shown as a path are not.
                filteredRows++;

                {
                    // and expand all the parents
                    TreeNodeInterface parent = child.getParent();
                    // The ancestor chain is made visible up to the root, each node recorded first,
                    // so matches deep in the tree stay reachable.
                    while (parent != rootNode) {
                        saveNodeState(parent);

                        parent.setHidden(false);

                        // lazily loaded nodes are not expanded here
                        if (!DefaultTreeNodeFactory.isLazyLoadTreeNode(parent)) {
                            // Lazily loaded parents keep their expanded state so they are not
                            // loaded by filtering.
                            setExpandedState(parent, true, false);
                        }

                        parent = parent.getParent();
                    }
                }
            }
        }

        // Runs after the whole walk so later rejections of descendants cannot re-hide the children
        // revealed here.
        if (getTableConfiguration().isShowChildrenOnSearchEnabled()) {
            adjustVisibleChildrenNodes(autoExpandList);
        }

        // Paired with the disableRedraw call above the loop.
        enableRedraw();

        return filteredRows;
    }

    protected void adjustVisibleChildrenNodes(Collection<TreeNodeInterface> autoExpandList) {
        // For each accepted node, every node its iterator yields is unhidden and its ancestors are
        // expanded, while the node itself is collapsed so its children only show when it is
        // expanded.
        for (TreeNodeInterface treeNode: autoExpandList) {
            // show all children of the accepted node
            for (TreeNodeInterface node : treeNode) {
                node.setHidden(false);
            }

            TreeNodeInterface parent = treeNode.getParent();
            while (parent != null && parent!=rootNode) {
                setExpandedState(parent, true, false);
                parent = parent.getParent();
            }
            // Not notified to listeners, since indirect is false.
            setExpandedState(treeNode, false, false);
        }
    }

    /**
     * Fetches the texts which are shown in the visible columns of the treeNode.
     */
    protected Collection<String> getLabelsOfVisibleColumns(ControlWrapperInterface<Composite, Item> wrapper, TreeNodeInterface treeNode, TableComponentLabelProvider<T> labelProvider) {

        // A set: identical texts from several columns count once.
        Collection<String> labels = new HashSet<String>();

        TableConfiguration tableConfiguration = getTableConfiguration();
        // Single-column configurations read control column 0 directly without the index mapping.
        if (tableConfiguration instanceof SingleColumnTableConfiguration) {
            labels.add(labelProvider.getColumnText(treeNode, 0));
        } else {
            for (int i = 0; i < tableConfiguration.getColumnCount(); i++) {

                if (tableConfiguration.getColumnAt(i).isHidden()) {
                    continue;
                }

                // Configuration column indices differ from control indices, so each visible column
                // is mapped through the wrapper. Example: with columns 0 to 2 and column 1 hidden,
                // texts come from the control indices of columns 0 and 2.
                int index = wrapper.lookupControlIndexForColum(i);
                assert (index >= 0);
                labels.add(labelProvider.getColumnText(treeNode, index));
            }
        }

        return labels;
    }

    protected void internalClearFilterOnTreeNodes(TreeNodeInterface node, Filter filter) {

        // Turns redraw off directly on the tree control; it is turned back on after the loop.
        getTreeControl().setRedraw(false);

        for (Iterator<TreeNodeInterface> it = node.iterator(); it.hasNext();) {
            TreeNodeInterface child = it.next();

            if (DefaultTreeNodeFactory.isReloadingTreeNode(child)) {
                // nothing to restore on the fake node..
                continue;
            }

            // Restores only nodes state-recorded by the last filter run; others keep their current
            // state.
            restoreNodeState(child);

            // re-apply the restored expanded states up to the root
            ensureCurrentExpandStateToRoot(child, true, false, true);
        }

        getTreeControl().setRedraw(true);
    }



    private void restoreNodeState(TreeNodeInterface child) {
        // Nodes never touched by the filter carry no saved flag and are left unchanged.
        if (!child.isUserFlagSet(FLAG_STATE_SAVED)) {
            return;
        }

        child.setExpanded(child.isUserFlagSet(FLAG_EXPANDED));
        child.setHidden(child.isUserFlagSet(FLAG_HIDDEN));
        child.setHighlighted(child.isUserFlagSet(FLAG_HIGHLIGHTED));

        // Clearing the flags lets the next filter run record a fresh state.
        child.resetUserFlags();
    }

    private void saveNodeState(TreeNodeInterface child) {

        // A node is recorded only once per filter session, so re-applying a filter without
        // clearing keeps the very first pre-filter state for restoring.
        if (child.isUserFlagSet(FLAG_STATE_SAVED)) {
            return;
        }

        updateNormalNodeState(child);
    }

    /**
     * Clears all user flags first, so bits left from earlier state cannot leak into the new
     * record.
     */
    protected void updateNormalNodeState(TreeNodeInterface child) {

        child.resetUserFlags();
        child.setUserFlag(FLAG_STATE_SAVED);
        if (child.isExpanded()) {
            child.setUserFlag(FLAG_EXPANDED);
        }
        if (child.isHidden()) {
            child.setUserFlag(FLAG_HIDDEN);
        }
        if (child.isHighlighted()) {
            child.setUserFlag(FLAG_HIGHLIGHTED);
        }
    }

    @Override
    public final void sort(int column, int direction) {
        // The public path adds onSortFinished, which the delegate given to enableSorting does not
        // call.
        sortByDirectionFlag(column, direction);

        onSortFinished();
    }

    @Override
    public final void sort() {
        // Sorts by the sorter's current settings, then reports completion.
        updateDefaultMenuItem();

        onSortFinished();
    }

    private void sortByDirectionFlag(int column, int direction) {
        sortable.sort(column, direction);
           }

    private void updateDefaultMenuItem()
    {
        sortable.sort();
    }

    @Override
    public final Object search(SearchTaskParams searchTaskParams) {
        // Only this public path calls onSearchFinished; the delegate passed to enableSearching
        // returns the result without it.
        Object result = doSearch(searchTaskParams);

        onSearchFinished(searchTaskParams, result);

        return result;
    }

    private Object doSearch(SearchTaskParams searchTaskParams) {
        return searchable.search(searchTaskParams);
    }

    @Override
    protected final boolean printLevelInXMLCopyData() {
        // Tree copies carry each node's level alongside its data.
        return true;
    }

    @Override
    public final TableIteratorInterface<T> createIterator(List<T> objects) {
        List<TableIterator.TableElement<T>> treeElements = new ArrayList<TableIterator.TableElement<T>>();
        if (getRootNode() != null) {
            // Membership is by reference, not equals; the output follows the tree's iteration
            // order, not the order of the list. Example: objects [b, a] with tree order a, b
            // yields a then b.
            Set<T> objectsSet = new IdentityHashSet<T>();
            objectsSet.addAll(objects);


            // No root gives an iterator over nothing.
            for (TreeNodeInterface treeNode : getRootNode()) {
                T object = getTypedDataObject(treeNode);
                if (objectsSet.contains(object)) {
                    treeElements.add(new TableIterator.TableElement<T>(object, treeNode.getLevel()));
                }
            }
        }
        return new TableIterator<T>(treeElements.iterator(), getTableConfiguration());
    }

    @Override
    protected final List<XMLSpreadSheetHelper.XMLCopyDataObject<T>> getXMLCopyDataObjects() {
        List<XMLSpreadSheetHelper.XMLCopyDataObject<T>> treeElements = new ArrayList<XMLSpreadSheetHelper.XMLCopyDataObject<T>>();
        if (getRootNode() != null) {
            // Exports the selected nodes with their levels in tree order rather than in selection
            // order.
            Set<TreeNodeInterface> selectedTreeNodes = new IdentityHashSet<TreeNodeInterface>();
            selectedTreeNodes.addAll(getSelectedNodes());


            for (TreeNodeInterface treeNode : getRootNode()) {
                if (selectedTreeNodes.contains(treeNode)) {
                    T object = getTypedDataObject(treeNode);

                    XMLSpreadSheetHelper.XMLCopyDataObject<T> xmlCopyDataObject = new XMLSpreadSheetHelper.XMLCopyDataObject<T>(object, treeNode.getLevel());
                    treeElements.add(xmlCopyDataObject);
                }
            }
        }
        return treeElements;
    }

    /**
     * Shared run logic for the context-menu actions: act only on selected expandable nodes, with
     * redraw off, then refresh and restore a selection.
     */
    private abstract class TreeNodeStateAction extends AbstractAction {
        private TreeNodeStateAction(String text, String img) {
            super(text);
            // Starts disabled; contextMenuAboutToShow and run recompute the enabled state.
            setEnabled(false);
        }

        @Override
        public void checkEnabledState() {
            boolean enabled = false;
            // Enabled when at least one selected node is expandable.
            for (TreeNodeInterface node : getSelectedNodes()) {
                if (node.isExpandable()) {
                    enabled = true;
                    break;
                }
            }
            setEnabled(enabled);
        }

        @Override
        public final boolean isEnabled() {
            return super.isEnabled();
        }

        @Override
        public final void run() {
            // Rechecked here because run can be called directly, as internalExpandAllSelected
            // does, without the menu having updated the state.
            checkEnabledState();
            if (!isEnabled()) {
                return;
            }

            List<TreeNodeInterface> selectedNodes = getSelectedNodes();

            List<TreeNodeInterface> expandableNodes = new ArrayList<TreeNodeInterface>();
            for (TreeNodeInterface node : selectedNodes) {
                if (node.isExpandable()) {
                    expandableNodes.add(node);
                }
            }

            // Redraw stays off while states change, then the viewer is refreshed once more for the
            // new expansion.
            disableRedraw();
            changeNodeStates(expandableNodes);
            enableRedraw();

            internalRefreshViewer();

            // Reselects with notification, which also expands the chosen nodes' ancestors.
            setSelectedNodes(getNodesToReselect(expandableNodes));
        }

        protected abstract void changeNodeStates(List<TreeNodeInterface> selectedNodes);
        protected abstract List<TreeNodeInterface> getNodesToReselect(List<TreeNodeInterface> selectedNodes);
    }

    private class ExpandAllAction extends TreeNodeStateAction {
        private ExpandAllAction() {
            // Expands the whole subtree of each selected expandable node and notifies listeners,
            // since indirect is true.
            super(Messages.AbstractTreeComponent_ACTION_EXPAND_ALL, "vtree/exp.png");
        }

        @Override
        protected void changeNodeStates(List<TreeNodeInterface> selectedNodes) {
            for (TreeNodeInterface node : selectedNodes) {
                // Refreshes after each node so the viewer follows the expanded state step by step.
                expandOrCollapseRecursive(node, true, true);
                internalRefreshViewer();
            }
        }

        @Override
        public void checkEnabledState() {
            super.checkEnabledState();
            // Also disabled once expand-all is turned off, even with expandable nodes selected.
            setEnabled(isEnabled() && expandAllEnabled);
        }

        @Override
        protected List<TreeNodeInterface> getNodesToReselect(List<TreeNodeInterface> selectedNodes) {
            return selectedNodes;
        }
    }

    private class CollapseAllAction extends TreeNodeStateAction {
        private CollapseAllAction() {
            super(Messages.AbstractTreeComponent_ACTION_COLLAPSE_ALL, "vtree/col.png");
        }

        @Override
        protected void changeNodeStates(List<TreeNodeInterface> selectedNodes) {
            for (TreeNodeInterface node : selectedNodes) {
                expandOrCollapseRecursive(node, false, true);
                internalRefreshViewer();
            }
        }

        @Override
        protected List<TreeNodeInterface> getNodesToReselect(List<TreeNodeInterface> selectedNodes) {
            // Null reaches setSelectedNodes, which treats it as an empty selection, so the
            // selection is cleared after collapsing.
            return null;
        }
    }
}
