/*
 * Shows a collection of data objects as a tree in a virtual tree viewer, with one of several
 * registered structure builders deciding how the nodes are arranged. On each refresh the
 * controller can reapply the filter, then rebuilds the nodes through a node factory that restores
 * expanded and checked state and highlights filter matches, sorts the model and hands the new root
 * to the viewer. Expand, collapse, check and uncheck events from the viewer are written back into
 * the tree data model, so a rebuild can restore them. The structure mode is switched through
 * cached actions that can appear in a toolbar, a context submenu or a caller's toolbar.
 */
package com.dynatrace.diagnostics.sdk.ui.components.internal;

import com.dynatrace.diagnostics.sdk.dashboard.internal.GroupedContextMenuManager;
import com.dynatrace.diagnostics.sdk.datamodel.DataModelInterface;
import com.dynatrace.diagnostics.sdk.datamodel.DataModelSourceProvider;
import com.dynatrace.diagnostics.sdk.datamodel.FullFeaturedDataModel;
import com.dynatrace.diagnostics.sdk.datamodel.FullFeaturedTreeDataModel;
import com.dynatrace.diagnostics.sdk.datamodel.FullFeaturedTreeDataModelInterface;
import com.dynatrace.diagnostics.sdk.filter.FilterLabelProvider;
import com.dynatrace.diagnostics.sdk.filter.FilterTaskParams;
import com.dynatrace.diagnostics.sdk.filter.Filterable;
import com.dynatrace.diagnostics.sdk.search.SearchTaskParams;
import com.dynatrace.diagnostics.sdk.ui.actions.AbstractAction;
import com.dynatrace.diagnostics.sdk.ui.components.TreeComponentInterface;
import com.dynatrace.diagnostics.sdk.ui.components.TreeControllerInterface;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableColumnComponent;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.components.tree.DefaultTreeNodeFactory;
import com.dynatrace.diagnostics.sdk.ui.components.tree.FlatStructureBuilder;
import com.dynatrace.diagnostics.sdk.ui.components.tree.TreeNodeFactory;
import com.dynatrace.diagnostics.sdk.ui.components.tree.TreeNodeInterface;
import com.dynatrace.diagnostics.sdk.ui.components.tree.TreeNodeStateListener;
import com.dynatrace.diagnostics.sdk.ui.components.tree.TreeStructureBuilder;
import com.dynatrace.diagnostics.sdk.ui.components.tree.TreeStructureBuilderSelectionListener;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;

class TreeController<T> extends AbstractTableController<T, VirtualTreeComponent<T>>
		implements TreeComponentInterface<T>, TreeControllerInterface<T> {

	/** internal set to store the restored data objects */
	private Set<T> lookupSet = new HashSet<>();

	/**
	 * The factory uses lookupSet as its cache, so every object it creates a node for lands in the
	 * set that rebuildTree reads afterwards; checkDataModelType replaces both together to keep
	 * them sharing one set.
	 */
	private StateRestorableTreeNodeFactory nodeFactory = new StateRestorableTreeNodeFactory(lookupSet);

	/**
	 * Null until a builder is activated explicitly, or until ensureStructureBuilder picks the
	 * first registered one at build time.
	 */
	private TreeStructureBuilder<T> activeStructureBuilder;

	/**
	 * Order matters: the first entry becomes active by default and after the active builder is
	 * removed, and more than one entry is needed before any structure mode control is shown.
	 */
	private final List<TreeStructureBuilder<T>> structureBuilders = new ArrayList<>(1);

	private final List<TreeStructureBuilderSelectionListener> selectionListeners = new ArrayList<>();

	/**
	 * Actions are created on first use and reused, so the toolbar, the context submenu and callers
	 * of getTreeStructureBuilderAction share one check state per builder.
	 */
	private final Map<TreeStructureBuilder<T>, AbstractAction> structureBuilderActions = new HashMap<>();

	/**
	 * Registered in the constructor, so every controller starts with this builder unless
	 * disableDefaultFlatStructureBuilder removes it.
	 */
	private final FlatStructureBuilder<T> flatStructureBuilder = new FlatStructureBuilder<>();

	/**
	 * Created once, on the first context menu showing with more than one builder; its items are
	 * rebuilt each time it opens.
	 */
	private MenuManager structureModeMenu;
	/**
	 * Set only after createStructureModeControl built a toolbar; it is refreshed whenever an
	 * action's check state changes.
	 */
	private ToolBarManager structureModeToolBar;
	/**
	 * When true, rebuildTree expands the path to every node whose object matches the filter.
	 */
	private boolean expandOnFilter = true;
	private boolean showStructureBuilderContextMenu = true;
	/**
	 * Used as the sync flag when the viewer refreshes with selection, controlling whether state
	 * collections are synchronized after that rebuild.
	 */
	private boolean syncStateCollectionsOnFilter = true;

	TreeController(TableConfiguration<T> configuration) {
		super(configuration);
		// The one-argument add activates the flat builder only if its id equals the structure
		// builder id stored in the configuration; otherwise it still becomes active at the first
		// build, as the first list entry.
		addTreeStructureBuilder(flatStructureBuilder);
	}

	/**
	 * The label provider asks the active builder at call time, so search and filter follow mode
	 * switches; with no active builder every object has an empty label list and matches nothing.
	 */
	@Override
	protected TableControllerInternalDataModel<T> createInternalDataModel() {
		// the label provider, which allows search and filter in table/tree and will return the labels
		// respective to the current active tree structure builder
		return new TreeControllerInternalDataModel<>(new FilterLabelProvider<T>() {
			@Override
			public List<String> getLabelsForSearchAndFilter(T dataObject) {
				TreeStructureBuilder<T> structureBuilder = getActiveTreeStructureBuilder();
				if (structureBuilder != null) {
					return structureBuilder.getLabelsForSearchAndFilter(dataObject);
				}
				return Collections.emptyList();
			}
		});
	}

	@Override
	protected FullFeaturedDataModel<T> createDefaultDataModel() {
		return new FullFeaturedTreeDataModel<>("default");
	}

	/**
	 * Any model other than FullFeaturedTreeDataModel is rejected; for an accepted model the lookup
	 * set is replaced by one the model creates and the node factory cache is pointed at the same
	 * set.
	 */
	@Override
	protected void checkDataModelType(DataModelInterface<Collection<T>> model) {
		if (!(model instanceof FullFeaturedTreeDataModel)) {
			throw new IllegalArgumentException("Only instance of FullFeaturedTreeDataModel is allowed");
		}
		lookupSet = ((FullFeaturedTreeDataModel<T>) model).createLookupSet();
		nodeFactory.setDataObjectsCache(lookupSet);
	}

	@Override
	protected void initViewer(Composite parent, int style, boolean disposeColumns) {
		viewer = new InternalVirtualTreeComponent(parent, style, disposeColumns);
		viewer.applyTableConfiguration(tableConfiguration);
		viewer.addTreeNodeStateListener(new TreeNodeStateListener() {

			@Override
			public void treeNodeExpanded(TreeNodeInterface node) {
				getTreeDataModel().addExpandedObject(viewer.getTypedDataObject(node));
			}

			@Override
			public void treeNodeCollapsed(TreeNodeInterface node) {
				getTreeDataModel().removeExpandedObject(viewer.getTypedDataObject(node));
			}

			@Override
			public void treeNodeChecked(TreeNodeInterface node) {
				getTreeDataModel().addCheckedObject(viewer.getTypedDataObject(node));
			}

			@Override
			public void treeNodeUnchecked(TreeNodeInterface node) {
				getTreeDataModel().removeCheckedObject(viewer.getTypedDataObject(node));
			}
		});
	}

	@Override
	public final void disableDefaultFlatStructureBuilder() {
		removeTreeStructureBuilder(flatStructureBuilder);
	}

	@Override
	public final Control createStructureModeControl(Composite composite) {
		return createStructureModeControl(composite, true);
	}

	@Override
	public final Control createStructureModeControl(Composite composite, boolean showText) {
		if (hasMultipleStructureBuilders()) {
			structureModeToolBar = new ToolBarManager(SWT.FLAT);
			addStructureModeItems(structureModeToolBar, showText);
			structureModeToolBar.createControl(composite);
			structureModeToolBar.update(true);
			return structureModeToolBar.getControl();
		}
		return null;
	}

	@Override
	public void showStructureBuilderContextMenu(boolean show) {
		showStructureBuilderContextMenu = show;
	}

	@Override
	public void addStructureModesToToolbar(IToolBarManager toolbarmanager, boolean showText) {
		addStructureModeItems(toolbarmanager, showText);
	}

	/**
	 * For every registered builder the cached action gets the builder's tooltip and is checked
	 * only if that builder is active; with showText the label is forced to show beside the image.
	 */
	private void addStructureModeItems(IContributionManager manager, boolean showText) {
		for (TreeStructureBuilder structureBuilder : structureBuilders) {
			AbstractAction action = getStructureBuilderAction(structureBuilder);
			action.setToolTipText(structureBuilder.getToolTipText());
			action.setChecked(activeStructureBuilder == structureBuilder);
			ActionContributionItem item = new ActionContributionItem(action);
			if (showText) {
				item.setMode(ActionContributionItem.MODE_FORCE_TEXT);
			}
			manager.add(item);
		}
	}

	private AbstractAction createStructureBuilderAction(final TreeStructureBuilder<T> structureBuilder) {
		AbstractAction action = new AbstractAction(structureBuilder.getLabel(), structureBuilder.getImage(),
				8) {
			@Override
			public void run() {
				// A run that leaves the action unchecked does nothing, so only selecting a mode
				// leads to a rebuild.
				if (!isChecked()) {
					return;
				}
				// setActiveStructureBuilder returns false for the already active builder, so
				// reselecting the current mode neither rebuilds nor fires selectionFinished;
				// listeners already received selectionChanged before the rebuild and receive
				// selectionFinished only after the tree is rebuilt with the filter reapplied and
				// state synced.
				if (setActiveStructureBuilder(structureBuilder)) {
					UiUtils.showBusyWhile(new Runnable() {

						@Override
						public void run() {
							refreshTree(true, true);
						}
					});

					for (Iterator iterator = selectionListeners.iterator(); iterator.hasNext();) {

						TreeStructureBuilderSelectionListener treestructureSelectionListener =
								(TreeStructureBuilderSelectionListener) iterator.next();
						treestructureSelectionListener.selectionFinished(structureBuilder);

					}
				}
			}
		};
		return action;
	}

	@Override
	public final void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (structureModeToolBar != null) {
			ToolBar toolbar = structureModeToolBar.getControl();
			if (toolbar != null && !toolbar.isDisposed()) {
				toolbar.setEnabled(enabled);
			}
		}
	}

	private boolean hasMultipleStructureBuilders() {
		return structureBuilders.size() > 1;
	}

	/**
	 * The cast holds because createInternalDataModel always creates a
	 * TreeControllerInternalDataModel.
	 */
	private TreeControllerInternalDataModel<T> getTreeDataModel() {
		return (TreeControllerInternalDataModel<T>) internalDataModel;
	}

	@Override
	protected void internalSetDataModel(final TableControllerInternalDataModel<T> model) {
		viewer.setSortable(model);
		viewer.setSearchable(model);
		viewer.setFilterable(new Filterable() {

			@Override
			public boolean isFilterable() {
				return model.isFilterable();
			}

			@Override
			public void clearFilter() {
				model.clearFilter();
			}

			@Override
			public int applyFilter(FilterTaskParams params) {
				return model.applyFilter(params);
			}
		});
	}

	@Override
	protected void refreshAfterSort() {
		refreshTree(false, true);
	}

	@Override
	protected void internalRefreshViewer() {
		refreshTree(true, true);
	}

	@Override
	public void setTreeNodeFactory(TreeNodeFactory<T> nodeFactory) {
		this.nodeFactory.setDelegateFactory(nodeFactory);
	}

	/**
	 * Never forces an update of the filtered list; sync decides whether state collections are
	 * synchronized during the rebuild.
	 */
	private void refreshTree(boolean applyFilter, boolean sync) {
		refreshTreeData(applyFilter, false, sync);
	}

	/**
	 * The order matters: filter first so the data list reflects it, then build nodes from that
	 * list, sort, and only then hand the finished root to the viewer. For example
	 * refreshTree(true, true) runs forceFilter(false), rebuildTree(true), sort and applyRootNode.
	 */
	private void refreshTreeData(boolean applyFilter, boolean forceUpdateFilteredList,
			boolean updateTreeStructure) {
		if (applyFilter) {
			getTreeDataModel().forceFilter(forceUpdateFilteredList);
		}

		rebuildTree(updateTreeStructure);

		sortDataModel();

		applyRootNode();
	}

	private void applyRootNode() {
		viewer.beginRootNodeUpdate();
		viewer.setRootNode(getTreeDataModel().getRootNode(), false, false);
		viewer.endRootNodeUpdate();
	}

	private void sortDataModel() {
		getTreeDataModel().sort();
	}

	private void rebuildTree(boolean hasSyncEnabled) {
		// A fresh root is created on every rebuild and registered with the model before building;
		// setDataModel must come before build because it resets the highlighted list and reads the
		// current filtered set.
		TreeNodeInterface rootNode = nodeFactory.createRoot();

		FullFeaturedTreeDataModelInterface<T> tdm = getTreeDataModel();
		tdm.setRootNode(rootNode);

		nodeFactory.setDataModel(tdm);

		// Throws IllegalStateException when no builder is registered at all.
		ensureStructureBuilder();

		List<T> data = tdm.getData();

		// The builder sees both the current data list and, through this provider, the model's full
		// source data.
		DataModelSourceProvider<T> sourceProvider = new DataModelSourceProvider<T>() {
			@Override
			public Collection<T> getSourceData() {
				return tdm.getSourceData();
			}
		};

		activeStructureBuilder.build(data, rootNode, nodeFactory, sourceProvider);

		// After the build the set holds every object the factory made a node for, including
		// objects the builder added beyond the data list; the list is copied before clearing
		// because the same set is reused for the next rebuild. For example 3 data objects and 2
		// extra group objects give a list of 5 entries, or more if the same objects appear in
		// both.
		if (lookupSet != null) {
			List<T> newData = new ArrayList<>(data.size() + lookupSet.size());
			newData.addAll(data);
			newData.addAll(lookupSet);

			// clear the sets for next rebuild
			lookupSet.clear();

			if (hasSyncEnabled) {
				getTreeDataModel().syncStateCollections(newData);
			}
		}

		// Highlighted nodes are those whose objects matched the filter during this build;
		// expanding towards them keeps every match visible.
		List<TreeNodeInterface> highlightedNodes = nodeFactory.getHighlightedNodes();
		if (expandOnFilter) {
			viewer.ensureExpandCollapsedAllToRoot(highlightedNodes, true, false, false);
		}
	}

	private void ensureStructureBuilder() {
		// The first registered builder is chosen lazily here, at the first build without an active
		// one.
		if (activeStructureBuilder == null) {
			if (structureBuilders.isEmpty()) {
				throw new IllegalStateException("No tree structure builder available. Cannot build tree.");
			}
			setActiveStructureBuilder(structureBuilders.get(0));
		}
	}

	@Override
	public final void addTreeStructureBuilder(TreeStructureBuilder<T> structureBuilder, boolean setActive) {
		if (structureBuilder == null) {
			return;
		}
		registerStructureBuilder(structureBuilder);
		if (setActive) {
			setActiveStructureBuilder(structureBuilder);
		}
	}

	@Override
	public final void addTreeStructureBuilder(TreeStructureBuilder<T> structureBuilder) {
		if (structureBuilder == null) {
			return;
		}
		// Activates the builder only when its id equals the id stored in the configuration, so a
		// saved configuration restores the chosen mode as builders are added; getId must not
		// return null.
		addTreeStructureBuilder(structureBuilder,
				structureBuilder.getId().equals(tableConfiguration.getStructureBuilderId()));
	}

	@Override
	public final void removeTreeStructureBuilder(TreeStructureBuilder<T> structureBuilder) {
		if (structureBuilder == null) {
			return;
		}
		unregisterStructureBuilder(structureBuilder);
	}

	@Override
	public final void addTreeStructureBuilderSelectionListener(
			TreeStructureBuilderSelectionListener postProcessorSelectionListener) {
		// Duplicates are detected with equals and ignored, so each listener is notified once per
		// event.
		if (selectionListeners.contains(postProcessorSelectionListener)) {
			return;
		}
		selectionListeners.add(postProcessorSelectionListener);
	}

	@Override
	public final void activateTreeStructureBuilder(String structureBuilderId) {
		for (TreeStructureBuilder structureBuilder : structureBuilders) {
			if (structureBuilder.getId().equals(structureBuilderId)) {
				setActiveStructureBuilder(structureBuilder);
				return;
			}
		}
	}

	@Override
	public final TreeStructureBuilder<T> getActiveTreeStructureBuilder() {
		return activeStructureBuilder;
	}

	@Override
	public final TreeStructureBuilder<T> getTreeStructureBuilder(String structureBuilderId) {
		for (TreeStructureBuilder structureBuilder : structureBuilders) {
			if (structureBuilder.getId().equals(structureBuilderId)) {
				return structureBuilder;
			}
		}
		return null;
	}

	@Override
	public AbstractAction getTreeStructureBuilderAction(String structureBuilderId) {
		return getStructureBuilderAction(getTreeStructureBuilder(structureBuilderId));
	}

	private AbstractAction getStructureBuilderAction(TreeStructureBuilder<T> structureBuilder) {
		if (structureBuilder == null) {
			return null;
		}
		// Creates the action on first request and caches it, so later calls for the same builder
		// return the same instance.
		AbstractAction action = structureBuilderActions.get(structureBuilder);
		if (action == null) {
			action = createStructureBuilderAction(structureBuilder);
			structureBuilderActions.put(structureBuilder, action);
		}
		return action;
	}

	private void registerStructureBuilder(TreeStructureBuilder<T> structureBuilder) {
		structureBuilders.add(structureBuilder);
	}

	private void unregisterStructureBuilder(TreeStructureBuilder<T> structureBuilder) {
		// The cached action is dropped with the builder; if the removed builder was active, the
		// first remaining one takes over, or null when none remain, and listeners then receive
		// selectionChanged with null.
		structureBuilders.remove(structureBuilder);
		structureBuilderActions.remove(structureBuilder);
		if (this.structureModeToolBar != null) {
			this.structureModeToolBar.update(true);
		}
		if (activeStructureBuilder == structureBuilder) {
			TreeStructureBuilder<T> newActive = null;
			if (!structureBuilders.isEmpty()) {
				newActive = structureBuilders.get(0);
			}
			setActiveStructureBuilder(newActive);
		}
	}

	private boolean setActiveStructureBuilder(TreeStructureBuilder<T> structureBuilder) {
		// Returns false without any side effect when the builder is already active. Otherwise it
		// unchecks the old action, applies the new builder's columns and id, checks its action,
		// gives the builder access to tree nodes and notifies every listener, even when the new
		// builder is null.
		if (this.activeStructureBuilder == structureBuilder) {
			return false;
		}
		if (activeStructureBuilder != null) {
			getStructureBuilderAction(activeStructureBuilder).setChecked(false);
			if (this.structureModeToolBar != null) {
				this.structureModeToolBar.update(true);
			}
		}
		activeStructureBuilder = structureBuilder;
		if (activeStructureBuilder != null) {
			applyStructureBuilder(activeStructureBuilder);
			getStructureBuilderAction(activeStructureBuilder).setChecked(true);
			if (this.structureModeToolBar != null) {
				this.structureModeToolBar.update(true);
			}
			activeStructureBuilder.setTreeNodeAccess(this);
		}
		for (TreeStructureBuilderSelectionListener listener : selectionListeners) {
			listener.selectionChanged(activeStructureBuilder);
		}
		return true;
	}

	private void applyStructureBuilder(TreeStructureBuilder<T> structureBuilder) {
		boolean updateColumns = updateColumnVisibility(structureBuilder);
		// viewer is null when a builder is activated before initViewer, for example from the
		// constructor, so the table update is skipped then.
		if (updateColumns && viewer != null) {
			viewer.updateTable();
		}
		tableConfiguration.setStructureBuilderId(structureBuilder.getId());
	}

	/**
	 * First clears every temporary hide, then temporarily hides the builder's requested columns
	 * that are not already hidden. The result is true if any hide was cleared or the builder
	 * requested any column. For example, if column 2 was hidden by the previous builder and the
	 * new one requests {3}, column 2 reappears, column 3 is hidden and true is returned; a null
	 * builder returns false.
	 */
	private boolean updateColumnVisibility(TreeStructureBuilder<T> structureBuilder) {
		boolean changed = false;
		if (structureBuilder != null) {
			List<TableColumnComponent> columns = tableConfiguration.getColumns();
			for (TableColumnComponent column : columns) {
				// reset
				if (column.isTemporarilyHidden()) {
					changed = true;
					column.setTemporarilyHidden(false);
				}
			}

			int[] columnIndicesToHide = structureBuilder.getColumnIndicesToHide();
			if (columnIndicesToHide != null && columnIndicesToHide.length > 0) {
				changed = true;
				for (int columnIndex : columnIndicesToHide) {
					TableColumnComponent column = tableConfiguration.getColumnAt(columnIndex);
					if (!column.isHidden()) {
						column.setTemporarilyHidden(true);
					}
				}
			}

		}
		return changed;
	}

	private class InternalVirtualTreeComponent extends VirtualTreeComponent<T> {

		private InternalVirtualTreeComponent(Composite parent, int style, boolean disposeColumns) {
			super(parent, style, disposeColumns);
		}

		@Override
		void refreshWithSelection() {
			// Rebuilds without reapplying the filter, syncing state only when
			// syncStateCollectionsOnFilter is set, and shows a busy indicator meanwhile.
			UiUtils.showBusyWhile(new Runnable() {

				@Override
				public void run() {
					refreshTree(false, TreeController.this.syncStateCollectionsOnFilter);
				}
			});
		}

		@Override
		protected void addDefaultTreeContextActions(final GroupedContextMenuManager menuManager,
				final String groupId) {
			super.addDefaultTreeContextActions(menuManager, groupId);

			// add structure builders sub menu
			menuManager.addMenuListener(new IMenuListener() {

				@Override
				public void menuAboutToShow(IMenuManager manager) {
					// Once the context menu is turned off, the listener removes itself at the next
					// showing, so turning it on later does not bring the submenu back to this menu
					// manager.
					if (!showStructureBuilderContextMenu) {
						menuManager.removeMenuListener(this);
						return;
					}
					// only show if more than one structure builder available
					if (TreeController.this.structureBuilders.size() > 1
							&& TreeController.this.structureModeMenu == null) {
						TreeController.this.structureModeMenu = new MenuManager(
								Messages.TreeController_SUB_MENU_STRUCTURE_MODE);
						// Items are removed on each showing and the inner listener adds them
						// again, so check states and tooltips reflect the current active builder.
						TreeController.this.structureModeMenu.setRemoveAllWhenShown(true);
						menuManager.add(TreeController.this.structureModeMenu, groupId);
						TreeController.this.structureModeMenu.addMenuListener(new IMenuListener() {

							@Override
							public void menuAboutToShow(IMenuManager manager) {
								addStructureModeItems(TreeController.this.structureModeMenu, false);
							}
						});
					}
				}
			});
		}

		@Override
		protected void aboutToUpdateTable() {
			// Reapplies the active builder's column hiding before every table update so its
			// temporarily hidden columns stay hidden.
			updateColumnVisibility(activeStructureBuilder);
		}
	}

	/**
	 * Node factory used for every rebuild: it records each object in the shared cache, delegates
	 * node creation when a delegate is set, restores expanded and checked state from the data
	 * model and marks filter matches as highlighted.
	 */
	private class StateRestorableTreeNodeFactory extends DefaultTreeNodeFactory<T> {

		private TreeNodeFactory<T> delegateFactory;
		private FullFeaturedTreeDataModelInterface<T> dataModel;
		private ArrayList<TreeNodeInterface> highlightedNodes;
		private Set<T> filteredSet;

		// data objects cache
		private Set<T> dataObjectsCache;

		private StateRestorableTreeNodeFactory(Set<T> dataObjectCache) {
			setDataObjectsCache(dataObjectCache);
		}

		public void setDataObjectsCache(Set<T> dataObjectsCache) {
			this.dataObjectsCache = dataObjectsCache;
		}

		private void setDelegateFactory(TreeNodeFactory<T> nodeFactory) {
			delegateFactory = nodeFactory;
		}

		private void setDataModel(FullFeaturedTreeDataModelInterface<T> dataModel) {
			// Called once per rebuild, before any node is created; it snapshots the filtered set
			// and starts a new highlighted list.
			this.dataModel = dataModel;
			this.filteredSet = dataModel.getFilteredSet();
			highlightedNodes = new ArrayList<>();
		}

		private List<TreeNodeInterface> getHighlightedNodes() {
			return highlightedNodes;
		}

		private boolean matchesFilter(T dataObject) {
			// Membership in the filtered set counts as a match without asking the model; dataModel
			// must already be set, since this method, unlike the two below, has no null check.
			if (filteredSet != null && filteredSet.contains(dataObject)) {
				return true;
			}
			return dataModel.isMatchingFilter(dataObject);
		}

		private boolean isObjectExpanded(T dataObject) {
			return dataModel != null && dataModel.isExpanded(dataObject);
		}

		private boolean isObjectChecked(T dataObject) {
			return dataModel != null && dataModel.isChecked(dataObject);
		}

		@Override
		public TreeNodeInterface createNode(Object dataObject) {
			// add data of the nodes to the internal data model cache
			if (dataObjectsCache != null && dataObject != null) {
				// Null objects are not cached, but a node is still created for them below.
				dataObjectsCache.add((T) dataObject);
			}

			// check if there is a delegate factory
			TreeNodeInterface node;
			if (delegateFactory != null) {
				node = delegateFactory.createNode(dataObject);
			} else {
				node = super.createNode(dataObject);
			}

			boolean isExpanded = isObjectExpanded((T) dataObject);
			boolean isChecked = isObjectChecked((T) dataObject);
			boolean matchesFilter = matchesFilter((T) dataObject);

			// Expanded and checked are only ever set to true here, so a state a delegate factory
			// already set on the node is never cleared.
			if (isExpanded) {
				node.setExpanded(isExpanded);
			}

			if (isChecked) {
				node.setChecked(isChecked);
			}

			if (matchesFilter) {
				highlightedNodes.add(node);
				node.setHighlighted(true);
			}
			return node;
		}
	}

	@Override
	protected void handleSearchResult(SearchTaskParams searchTaskParams, Object result) {
		viewer.onSearchFinished(searchTaskParams, result);

	}

	@Override
	protected List<T> getCurrentSelectedObjects() {
		return viewer.getRememberedSelectedObjects();
	}

	@Override
	public TreeNodeInterface getRootNode() {
		return viewer.getRootNode();
	}

	@Override
	public final void setRootNode(TreeNodeInterface root) {
		List<T> data = new ArrayList<>();
		for (TreeNodeInterface node : root) {
			data.add(viewer.getTypedDataObject(node));
		}
		getTreeDataModel().setData(data);
		boolean reset = false;
		boolean sync = true;
		refreshTree(reset, sync);
	}

	@Override
	public final void setRootNode(TreeNodeInterface node, boolean reset, boolean sync) {
		setRootNode(node);
	}

	@Override
	public void addTreeNodeStateListener(TreeNodeStateListener listener) {
		viewer.addTreeNodeStateListener(listener);
	}

	@Override
	public void removeTreeNodeStateListener(TreeNodeStateListener listener) {
		viewer.removeTreeNodeStateListener(listener);
	}

	@Override
	public final void collapse(TreeNodeInterface node) {
		viewer.collapse(node);
	}

	@Override
	public final void collapse(TreeNodeInterface node, boolean sendEvent) {
		viewer.collapse(node, sendEvent);
	}

	@Override
	public final void collapseAll() {
		viewer.collapseAll();
	}

	@Override
	public void collapseAll(boolean fireEvents) {
		viewer.collapseAll(fireEvents);
	}

	@Override
	public final void collapseAll(TreeNodeInterface node) {
		viewer.collapseAll(node);
	}

	@Override
	public final void collapseAll(TreeNodeInterface node, boolean fireEvents) {
		viewer.collapseAll(node, fireEvents);
	}

	@Override
	public final void expand(TreeNodeInterface node) {
		viewer.expand(node);
	}

	@Override
	public final void expand(TreeNodeInterface node, boolean sendEvent) {
		viewer.expand(node, sendEvent);
	}

	/**
	 * Notifying after setting lets the listener added in initViewer record the new checked state
	 * in the data model.
	 */
	final void setNodeChecked(TreeNodeInterface node, boolean checked) {
		node.setChecked(checked);
		viewer.notifyTreeListenersOnCheck(node);
	}

	@Override
	public final void disableExpandAll() {
		viewer.disableExpandAll();
	}

	@Override
	public final void expandAll() {
		viewer.expandAll();
	}

	@Override
	public void expandAll(boolean fireEvents) {
		viewer.expandAll(fireEvents);
	}

	@Override
	public final void expandAll(TreeNodeInterface node) {
		viewer.expandAll(node);
	}

	@Override
	public final void expandAll(TreeNodeInterface startingNode, boolean fireEvents) {
		viewer.expandAll(startingNode, fireEvents);
	}

	@Override
	public final TreeNodeInterface getSelectedNode() {
		return viewer.getSelectedNode();
	}

	@Override
	public final List<TreeNodeInterface> getSelectedNodes() {
		return viewer.getSelectedNodes();
	}

	@Override
	public final void setSelectedNode(TreeNodeInterface node) {
		viewer.setSelectedNode(node);
	}

	@Override
	public final void setSelectedNode(TreeNodeInterface node, boolean fireEvents) {
		viewer.setSelectedNode(node, fireEvents);
	}

	@Override
	public final void setSelectedNodes(Collection<TreeNodeInterface> nodes) {
		viewer.setSelectedNodes(nodes);
	}

	@Override
	public final void setSelectedNodes(Collection<TreeNodeInterface> nodes, boolean fireEvents) {
		viewer.setSelectedNodes(nodes, fireEvents);
	}

	@Override
	public final void toggleExpand(TreeNodeInterface node) {
		viewer.toggleExpand(node);
	}

	@Override
	public final void toggleExpand(TreeNodeInterface node, boolean sendEvent) {
		viewer.toggleExpand(node, sendEvent);
	}

	@Override
	public final void setSingleCheckable(boolean singleCheckable) {
		viewer.setSingleCheckable(singleCheckable);
	}

	@Override
	public final void enableAutoSemiCheckState(boolean enable) {
		viewer.enableAutoSemiCheckState(enable);
	}

	@Override
	public void setExpandOnFilter(boolean expandOnFilter) {
		this.expandOnFilter = expandOnFilter;
	}

	@Override
	public final TreeNodeInterface getCheckedNode() {
		return viewer.getCheckedNode();
	}

	@Override
	public final List<TreeNodeInterface> getCheckedNodes() {
		return viewer.getCheckedNodes();
	}

	@Override
	public final void setLookupMap(Map<T, TreeNodeInterface> lookupMap) {
		viewer.setLookupMap(lookupMap);
	}

	@Override
	public final void expandToLevel(int level) {
		viewer.expandToLevel(level);
	}

	@Override
	public final void expandToLevel(int level, boolean fireEvents) {
		viewer.expandToLevel(level, fireEvents);
	}

	@Override
	public final TreeNodeInterface getTreeNode(T dataObject) {
		return viewer.getTreeNode(dataObject);
	}

	@Override
	public final TreeNodeInterface resolveTreeNode(T dataObject) {
		return viewer.resolveTreeNode(dataObject);
	}

	@Override
	public void addCellClickListener(CellClickListener listener) {
		viewer.addCellClickListener(listener);
	}

	@Override
	public void removeCellClickListener(CellClickListener listener) {
		viewer.removeCellClickListener(listener);
	}

	@Override
	public void setSyncStateCollectionsOnFilter(boolean sync) {
		this.syncStateCollectionsOnFilter = sync;
	}

	@Override
	public void packColumns() {
		assert false : "packColumns() not supported for trees";
	}
}
