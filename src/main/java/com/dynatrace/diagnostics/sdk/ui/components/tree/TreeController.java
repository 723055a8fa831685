package com.dynatrace.diagnostics.sdk.ui.components.tree;

import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.sdk.ui.actions.AbstractAction;
import com.dynatrace.diagnostics.sdk.ui.components.MenuManagerAppender;
import com.dynatrace.diagnostics.sdk.ui.components.filter.FilterControl;
import com.dynatrace.diagnostics.sdk.ui.components.filter.Filterable;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableColumnComponent;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfigurationProvider;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfigurationSortManager;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableItemManager;
import com.dynatrace.diagnostics.sdk.ui.components.virtual.VirtualRendererInterface;
import com.dynatrace.diagnostics.sdk.ui.components.virtual.VirtualTreeComponent;
import com.dynatrace.diagnostics.sdk.ui.components.virtual.VirtualTreeNodeFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

/**
 * This class allows the users to customize the tree view of data by giving them
 * multiple structure builders. The available structure builders can be selected
 * as view modes in the context menu or a toolbar. If they
 * select a different structure builder the tree data will be restructured
 * and displayed again.
 * @see TreeStructureBuilder
 */

public class TreeController<T> implements TableConfigurationProvider, Filterable {

	/**
	 * Never null; the constructor rejects a null configuration. The active view mode label and the
	 * temporarily hidden columns are written back into it on every builder switch.
	 */
	private final TableConfiguration<?> tableConfiguration;
	private TreeNodeFactory<T> treeNodeFactory = new VirtualTreeNodeFactory<T>();
	/**
	 * Iteration order is insertion order, so the view mode menu and toolbar list builders in the
	 * order they were added.
	 */
	private final Collection<TreeStructureBuilder<T>> treeStructureBuilders = new ArrayList<TreeStructureBuilder<T>>(1);
	private TreeStructureBuilder<T> activeTreeStructureBuilder;
	private final List<TreeStructureBuilderSelectionListener> treeStructureBuilderSelectionListeners = new ArrayList<TreeStructureBuilderSelectionListener>(0);
	/**
	 * Holds one state per added builder. Lookups assume the builder was added first, otherwise the
	 * state is null and the following call throws.
	 */
	private final Map<TreeStructureBuilder<T>, TreeStructureBuilderState<T>> treeStructureBuilderStates = new HashMap<TreeStructureBuilder<T>, TreeStructureBuilderState<T>>(1);
	private TreeNodeInterface root;
	/**
	 * The unfiltered data as set by the caller. It may be null, in which case filtering leaves the
	 * working model null and no nodes are built.
	 */
	private Collection<T> sourceModel;

	/**
	 * Either the source model itself when no filter is active, or a new filtered list. It is reset
	 * to null whenever a new source model is set.
	 */
	private Collection<T> workingModel;

	private TreeComponentInterface<T> view;

	/**
	 * When true, every rebuild refilters, even when only the view mode changed.
	 */
	private boolean forceFiltering = true;

	private boolean filterable;

	private final Comparator<TreeNodeInterface> comparator;

    private final Collection<TreeControllerSelectionListener<T>> treeControllerSelectionListeners = new ArrayList<TreeControllerSelectionListener<T>>(0);

	private final Filter filter = new DefaultAndFilter();

	private List<AbstractAction> contextMenuActions;

    private ToolBarManager toolBarManager;

	private FilterControl filterControl;

    private IBaseLabelProvider labelProvider;

    /**
     * this labelProvider is used to render a simple message when controller reloads data
     */
    private final TreeNodeBaseLabelProvider treeNodeBaseLabelProvider = new TreeNodeBaseLabelProvider();

	private TableConfigurationSortManager<T> sortManager;

	private boolean autoExpandOnFilter = true;

    public TreeController(TableConfiguration<T> tableConfiguration) {
       	this(tableConfiguration, true);
	}

   	/**
	 * Creates a new TreeController
     * 
	 * @param tableConfiguration The table configuration for the Tree.
	 * @param filterable Indicates whether it is allowed to add a filter to the tree 	 
	 */
	public TreeController(TableConfiguration<?> tableConfiguration, boolean filterable) {
		this(tableConfiguration, filterable, true);
	}

   	/**
	 * Creates a new TreeController
     * 
	 * @param tableConfiguration The table configuration for the Tree.
	 * @param filterable Indicates whether it is allowed to add a filter to the tree 	 
	 * @param supportsFlatStructure If set to true the flat structure is available
	 */
	public TreeController(TableConfiguration<?> tableConfiguration, boolean filterable,
						  boolean supportsFlatStructure) {
		this(tableConfiguration, filterable, 
	    		supportsFlatStructure ? new FlatStructureBuilder() : null);
	}

	/**
	 * Creates a new TreeController
	 *	
	 * @param tableConfiguration The table configuration for the Tree.
	 * @param filterable Indicates whether it is allowed to add a filter to the tree
	 * @param flatStructureBuilder The default view aggregator, if null no tree aggregator will be added
	 */
	public TreeController(TableConfiguration<?> tableConfiguration, boolean filterable,
						  TreeStructureBuilder<T> flatStructureBuilder) {
		this(tableConfiguration, filterable, flatStructureBuilder,
		    	new TreeTableLabelProvider(tableConfiguration));
	}

    /**
	 * Creates a new TreeController
	 *
	 * @param tableConfiguration The table configuration for the Tree.
	 * @param filterable Indicates whether it is allowed to add a filter to the tree
	 * @param flatStructureBuilder The default view aggregator, if null no tree aggregator will be added
     * @param labelProvider The LabelProvider which is used to display the tree items
	 */
	public TreeController(TableConfiguration<?> tableConfiguration,
						  boolean filterable,
						  TreeStructureBuilder<T> flatStructureBuilder,
						  IBaseLabelProvider labelProvider) {
		if (tableConfiguration == null) {
	    	throw new IllegalArgumentException("tableConfiguration must not be null");
	    }
		
		this.tableConfiguration = tableConfiguration;		
		this.filterable = filterable;	
		this.labelProvider = labelProvider;
		
		this.comparator = new InternalTreeNodeComparator(tableConfiguration);
		
		if (flatStructureBuilder != null) {
			// The builder is assigned before it is added so that addTreeStructureBuilder sees a
			// non-null active builder and does not switch to it a second time.
			this.activeTreeStructureBuilder = flatStructureBuilder;
			addTreeStructureBuilder(flatStructureBuilder);
			treeStructureBuilderStates.get(activeTreeStructureBuilder).getContextAction().setChecked(true);

			// The switch is forced because the builder already equals the active one, and an
			// unforced switch would skip setting the view mode and the column visibility.
			if ((tableConfiguration.getViewMode() == null) || 
				tableConfiguration.getViewMode().equals(flatStructureBuilder.getLabel())) {
				// no other view mode was persisted, so force the flat structure
				switchTreeStructureBuilder(flatStructureBuilder, true);
			}
		}
	}
	
	/**
	 * Sets whether the TreeController is forced to filter on every rebuild. If 
	 * set to false the TreeController only filters when the filter 
	 * was changed. By default this setting is <code>true</code>.
	 * @param valueToSet Whether it should be forced
	 */
	public void setForceFilteringOnRefresh(boolean valueToSet) {
		forceFiltering = valueToSet;
	}
 
	/**
	 * Refreshes the viewer.
	 */
	public void refresh() {
		view.refresh();
	}

	public TreeStructureBuilder<T> getActiveTreeStructureBuilder() {
		return activeTreeStructureBuilder;
	}

	/**
	 * Returns the first builder whose label equals the given one, or null if none matches. Labels
	 * are not checked for uniqueness, so a later builder with a duplicate label is never found
	 * here.
	 */
	public TreeStructureBuilder<T> getTreeStructureBuilder(String label) {
		for (TreeStructureBuilder<T> treeStructureBuilder : treeStructureBuilders) {
			if (treeStructureBuilder.getLabel().equals(label)) {
				return treeStructureBuilder;
		    }
		}

		return null;
	}

	public void addTreeStructureBuilder(TreeStructureBuilder<T> treeStructureBuilder) {
		if (treeStructureBuilder instanceof AbstractTreeStructureBuilder) {
			final AbstractTreeStructureBuilder<T> abstractTreeStructureBuilder = (AbstractTreeStructureBuilder<T>) treeStructureBuilder;
			abstractTreeStructureBuilder.setTableConfigurationProvider(this);
		}
		treeStructureBuilders.add(treeStructureBuilder);
		initializeTreeStructureBuilderState(treeStructureBuilder);
		
		// A builder whose label matches the persisted view mode takes over as soon as it is added.
		// That is how a mode saved in the configuration wins over the flat default. The first
		// builder added also becomes active when there was none.
		if ((activeTreeStructureBuilder == null) || 
		    treeStructureBuilder.getLabel().equals(tableConfiguration.getViewMode())) {
			// make sure that the view tries to switch to the TreeStructureBuilder with the label
			// specified in the table configuration
			switchTreeStructureBuilder(treeStructureBuilder);				
		}
	}

	/**
	 * Requires a created view and an active builder; both are dereferenced without checks.
	 */
	public void saveState() {
		TreeStructureBuilderState<T> builerState = treeStructureBuilderStates.get(activeTreeStructureBuilder);
		builerState.setSelectedObjects(view.getSelectedObjects());
		builerState.setUserExpandedObjects(view.getExpandedObjects(false));
		builerState.setAutoExpandedObjects(view.getExpandedObjects(true));
		builerState.setCheckedObjects(view.getCheckedObjects());
	}

	private void initializeTreeStructureBuilderState(final TreeStructureBuilder<T> treeStructureBuilder) {
		// Create a state for it
		TreeStructureBuilderState<T> treeStructureBuilderState = new TreeStructureBuilderState<T>();
        ImageReference image = treeStructureBuilder.getImage();
        final String label = treeStructureBuilder.getLabel();
        // Radio-style actions: JFace unchecks the previously selected action of the group, so run
        // fires for both the old and the new action.
        AbstractAction contextAction = new AbstractAction(label, image, Action.AS_RADIO_BUTTON) {
			@Override
			public void run() {			
				// unchecking is ignored, since one structure builder is always needed
				if (isChecked()) {
					doAll(treeStructureBuilder, false);
				}
			}
		};
		contextAction.setText(label);
		contextAction.setToolTipText(treeStructureBuilder.getToolTipText());
		
		treeStructureBuilderState.setContextAction(contextAction);
		
		treeStructureBuilderStates.put(treeStructureBuilder, treeStructureBuilderState);
	}

	public AbstractAction getTreeStructureBuilderAction(TreeStructureBuilder<T> treestructure) {
		final TreeStructureBuilderState<T> state = treeStructureBuilderStates.get(treestructure);
		if (state == null) {
			return null;
		}
		return state.getContextAction();
	}

	public TreeNodeViewerInterface<T> getViewer() {
		return view;
	}

	public Control getControl() {
		return view.getControl();
	}

	public void addTreeStructureBuilderSelectionListener(TreeStructureBuilderSelectionListener treeStructureBuilderSelectionListener) {
		treeStructureBuilderSelectionListeners.add(treeStructureBuilderSelectionListener);
	}

    public void removeTreeStructureBuilderSelectionListener(TreeStructureBuilderSelectionListener treeStructureBuilderSelectionListener) {
		treeStructureBuilderSelectionListeners.remove(treeStructureBuilderSelectionListener);
	}

	public Control createFilterControl(Composite parent) {
		if (isFilterable()) {
			filterControl = new FilterControl(true);
			filterControl.createControl(parent);
			filterControl.addFilterable(this);
			return filterControl.getControl();
        }	   
		return null;
	}

	/**
	 * Disables the behavior of closing the given shell when the ENTER
	 * key is pressed in the filter field.
	 * By default the enter key closes the shell. 
	 * 
	 * @param shell The shell to which this behavior is disabled.
	 */
	public void disableCloseShellOnEnter(Shell shell) {
		if (filterControl != null) {
			filterControl.disableCloseShellOnEnter(shell);
		}
	}
	
	public void addViewModesToMenu(IMenuManager menuManager) {
		// With only one builder there is nothing to choose, so no submenu is added.
		if (hasCustomStructureBuilders()) {
    		// Add the aggregator sub menu                                
    		MenuManager viewMenu = new MenuManager("View Mode");
    		menuManager.add(viewMenu);
    		// Submenu items keep their images. Only the toolbar control can force text-only items.
    		addToContribution(viewMenu, false);
        }
	}
	
	public void addViewModeToToolbar(IToolBarManager toolBarManager) {
		addToContribution(toolBarManager, false);		
	}
	
    private void addToContribution(IContributionManager contributionManager, boolean showTextOnly) {
    	for (TreeStructureBuilder<T> treeStructureBuilder : treeStructureBuilders) {
    		final TreeStructureBuilderState<T> builderState = treeStructureBuilderStates.get(treeStructureBuilder);
    		final AbstractAction action = builderState.getContextAction();
    		ActionContributionItem item = new ActionContributionItem(action); 
			if (showTextOnly)
				item.setMode(ActionContributionItem.MODE_FORCE_TEXT);
    		contributionManager.add(item);
		}
	}
    
    /** 
     * Create the control for view mode selection.
     * By default the selection is only shown as a text.
     * @param parent the parent composite
     * @param showTextOnly whether the view modes are shown as text only
     * @return the target control
     */
   public Control createViewModeControl(Composite parent, boolean showTextOnly) {
	   
	   // Returns null when there is only a single builder, so callers must handle a missing
	   // control.
	   if (hasCustomStructureBuilders()) {
		   
	        toolBarManager = new ToolBarManager(SWT.FLAT);

			addToContribution(toolBarManager, showTextOnly);
	
	        toolBarManager.createControl(parent);
	        toolBarManager.update(true);
	        return toolBarManager.getControl();
       }	 
	   return null;
	}

   public Control createViewModeControl(Composite parent) {
	   return createViewModeControl(parent, true);
   }
   
	public void createControl(Composite parent, int style) {
		createControl(parent, style, true);
	}
	
	/**
	 * Creates the UI control on the specified parent composite.
	 * @param parent The parent composite.
	 * @param style The SWT style.
	 * @param createContextMenu Specifies whether to create a mouse context menu or not.
	 */
	public void createControl(Composite parent, int style, boolean createContextMenu) {

		// MULTI, V_SCROLL, H_SCROLL and FULL_SELECTION are always added to the caller's style.
		view = new VirtualTreeComponent<T>(parent, style | SWT.MULTI | SWT.V_SCROLL
			                               | SWT.H_SCROLL | SWT.FULL_SELECTION);
        view.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
        // The cast is unchecked because the configuration is stored with a wildcard type.
        view.createTreeTable((TableConfiguration<T>) tableConfiguration);
        view.setLabelProvider(labelProvider);

		// A sort request re-sorts the existing nodes in place and refreshes them; it does not
		// refilter or rebuild.
		sortManager = new TableConfigurationSortManager<T>(tableConfiguration) {
			@Override
			protected void sortData() {
				sortTree();
				view.refresh();
			}
		};
		view.enableSorting(sortManager);
		
        // the context menu shows the view modes followed by the configured context menu actions
        view.setMenuManagerAppender(new MenuManagerAppender() {			
			public void appendMenu(IMenuManager menuManager) {
				addViewModesToMenu(menuManager);
				menuManager.add(new Separator());
				// Null entries are skipped. Separator actions become real menu separators.
				if (contextMenuActions != null) {
					for (AbstractAction action : contextMenuActions) {
						if (action == null) {
							continue;
						}
						if (action.isSeparator()) {
							menuManager.add(new Separator());
						} 
						else {
							menuManager.add(action);
						}
					}
				}
			}
		}, createContextMenu);
        // forward selection changes to the controller's listeners
        view.addSelectionChangedListener(new ISelectionChangedListener() {			
			public void selectionChanged(SelectionChangedEvent event) {
				for (TreeControllerSelectionListener<T> treeControllerSelectionListener :
					    treeControllerSelectionListeners) {
					treeControllerSelectionListener.notifySelectionChanged(getSelectedObjects());	
				}				
			}
		});
        // Enable or disable context menu actions based on whether this is a TreeStructureBuilder or FlatStructureBuilder
        view.setTreeContextMenuActionsVisible(!(getActiveTreeStructureBuilder() instanceof FlatStructureBuilder));
	}	
	
	public boolean hasCustomStructureBuilders() {
		// True only when there are at least two builders. A flat builder alone does not count as
		// custom.
		return treeStructureBuilders.size() > 1;
	}

	 /**
	  * The whole pipeline runs, with filtering forced, since a new source invalidates any earlier
	  * filtered result.
	  */
	 public void setSourceModel(Collection<T> sourceModel) {
		this.sourceModel = sourceModel;
		workingModel = null;
        doAll(true);
	}

	private boolean isFilterActive() {
		return filterable && filter.isActive();
	}

	private void filter() {
		if (!isFilterActive()) {
			// The source collection is shared, not copied.
			workingModel = sourceModel;
        }
		else {
			if (sourceModel != null) {
				List<T> filtered = new ArrayList<T>();			
				// With no active builder the filtered result stays empty, even though the source
				// has items.
				if (activeTreeStructureBuilder != null) {
					for (T t : sourceModel) {
						List<String> itemTextTokens = new ArrayList<String>(((TableConfiguration<T>) tableConfiguration).getLabelsForSearchAndFilter(t));
						itemTextTokens.addAll(activeTreeStructureBuilder.getLabelsForSearchAndFilter(t));
				        if (filter.accepts(itemTextTokens)) {
				        	filtered.add(t);
				        }
					}
				}
				workingModel = filtered;
			}
		}
	}

	private void buildTree() {	
    	// A new root replaces the old one on every rebuild. enableAfterReloading relies on this
    	// field holding the latest tree.
    	root = treeNodeFactory.createRoot();
    	if (workingModel != null) {
    		// The builder receives both models so that it can, for example, keep the context from
    		// the unfiltered data while showing only the filtered items.
    		activeTreeStructureBuilder.build(workingModel, root, treeNodeFactory, () -> sourceModel);
    	}
    }

	protected int getWorkingModelSize() {
		if (workingModel != null) {
			return workingModel.size();           		   
		} 
		return 0;
	}

	private void sortTree() {
		// A builder may take over sorting completely. Otherwise only the root's children and the
		// nodes returned by getSubPath are sorted, not arbitrary deeper levels.
		boolean sortedByBuilder = activeTreeStructureBuilder.handleSorting(root, comparator);
		if (!sortedByBuilder) {
			root.sortChildren(comparator);
			List<TreeNodeInterface> children = root.getSubPath();
			for (TreeNodeInterface child : children) {
				child.sortChildren(comparator);
			}
		}
	}

	private void setTreeInput(boolean structureBuilderChanged) {
	  
		Collection<T> selectedObjects = null;
		Collection<T> checkedObjects = null; 
		Map<T, T> userExpandedObjects = null;
		Map<T, T> autoExpandedObjects = null;

		// On the very first input there is no state to carry over.
		if (view.getInput() != null) {
			// get the current selected & toggled & expanded object to restore it after the filter				
			if (!structureBuilderChanged) {
				// restore exactly what's expanded
				userExpandedObjects = view.getExpandedObjects(false);
				autoExpandedObjects = view.getExpandedObjects(true);
				selectedObjects = view.getSelectedObjects();
				checkedObjects = view.getCheckedObjects();
			}
			else {
				// get the state information stored for the active tree structure
				TreeStructureBuilderState<T> treeStructureBuilderState = treeStructureBuilderStates.get(activeTreeStructureBuilder);
				selectedObjects = treeStructureBuilderState.getSelectedObjects();
				checkedObjects = treeStructureBuilderState.getCheckedObjects();
				userExpandedObjects = treeStructureBuilderState.getUserExpandedObjects();
				autoExpandedObjects = treeStructureBuilderState.getAutoExpandedObjects();
			}
		}

		// The input has to be set before expansion, selection and checks can be applied to the new
		// nodes.
		view.setInput(root);
		// Expansion is restored only when both maps are present. clearFilter nulls them, so the
		// state after clearing a filter starts collapsed.
		if (userExpandedObjects != null && autoExpandedObjects != null) {
			view.setExpandedObjects(userExpandedObjects, autoExpandedObjects, structureBuilderChanged);
		}
		if (selectedObjects != null) {
			view.setSelectedObjects(selectedObjects, true);
		}
		if (checkedObjects != null) {
			view.setCheckedObjects(checkedObjects);
		}
		// This runs last so that expanding everything overrides any restored expansion while a
		// filter is active.
		if (autoExpandOnFilter && isFilterActive()) {
			handleAutoExpandOnFilter();
		}
		
	}

	/**
	 * Override this method if you want to expand the tree differently on filtering.
	 */
	protected void handleAutoExpandOnFilter() {
		view.expandAll();
	}

	public void activateTreeStructureBuilder(String treeStructureBuilderLabel) {
		TreeStructureBuilder<T> treeStructureBuilder = getTreeStructureBuilder(treeStructureBuilderLabel);
		if (treeStructureBuilder != null) {
			doAll(treeStructureBuilder, false);
		}
	}

    public void activateTreeStructureBuilder(TreeStructureBuilder<T> treeStructureBuilder) {
		if (treeStructureBuilders.contains(treeStructureBuilder)) {
			doAll(treeStructureBuilder, false);
		}
	}

	/**
	 * Rebuilds with the current builder, which yields no structure change unless it was null.
	 */
	private void doAll(boolean filterChanged) {
		doAll(activeTreeStructureBuilder, filterChanged);
	}

	/**
	 * Order matters: the switch first, then filter with the new builder's labels, then build,
	 * sort, and finally restore the view state.
	 */
	private void doAll(TreeStructureBuilder<T> newTreeStructureBuilder, boolean filterChanged) {
		boolean structureBuilderChanged = switchTreeStructureBuilder(newTreeStructureBuilder);
		if (filterChanged || forceFiltering) {
		    filter();
		} 		
		buildTree();
		sortTree();	
		setTreeInput(structureBuilderChanged);
	}

	private boolean switchTreeStructureBuilder(TreeStructureBuilder<T> newTreeStructureBuilder) {
		return switchTreeStructureBuilder(newTreeStructureBuilder, false);
	}

	private boolean switchTreeStructureBuilder(TreeStructureBuilder<T> newTreeStructureBuilder, boolean force) {
		// Throws on a null argument. The active builder may still be null the first time a builder
		// is added.
		boolean isEqual = newTreeStructureBuilder.equals(activeTreeStructureBuilder);
		if (force || !isEqual) {
			if (activeTreeStructureBuilder != null && !isEqual) {
				treeStructureBuilderStates.get(activeTreeStructureBuilder).getContextAction().setChecked(false);
			}

            // Throws if the new builder was never added, because it has no state.
            treeStructureBuilderStates.get(newTreeStructureBuilder).getContextAction().setChecked(true);
			activeTreeStructureBuilder = newTreeStructureBuilder;
			if (activeTreeStructureBuilder != null) {
				// the view does not exist yet while the constructor adds the structure builders
				if (view != null) {
					// save the current state
					saveState();
					boolean isFlat = newTreeStructureBuilder instanceof FlatStructureBuilder;
					view.setTreeContextMenuActionsVisible(!isFlat);
				}
			}
			tableConfiguration.setViewMode(activeTreeStructureBuilder.getLabel());

			boolean tableConfigurationChanged = false;
			// first reset all the temporary hidden columns from a previous TSB
			final List<TableColumnComponent> columns = tableConfiguration.getColumns();
			for (TableColumnComponent column : columns) {
				if (column.isTemporarilyHidden()) {
					tableConfigurationChanged = true;
					column.setTemporarilyHidden(false);
				}
			}
			// now hide the new columns to hide
			final int[] columnIndicesToHide = newTreeStructureBuilder.getColumnIndicesToHide();
			if (columnIndicesToHide != null && columnIndicesToHide.length > 0) {
				tableConfigurationChanged = true;
				for (int idx : columnIndicesToHide) {
					final TableColumnComponent column = tableConfiguration.getColumnAt(idx);
					// Columns the user already hid stay permanently hidden and are not marked as
					// temporary. An out-of-range index is not checked here.
					if (!column.isHidden()) {
						column.setTemporarilyHidden(true);
					}
				}
			}
			if (view != null && tableConfigurationChanged) {
				// apply the changed column visibility to the view
				view.disableRedraw();
				view.updateTableConfiguration((TableConfiguration<T>) tableConfiguration);				
				view.enableRedraw();
			}			
			for (TreeStructureBuilderSelectionListener treeStructureBuilderSelectionListener :
			        treeStructureBuilderSelectionListeners) {
				treeStructureBuilderSelectionListener.selectionChanged(newTreeStructureBuilder);
			}
		}
		// This reports a real change even when the switch was forced. A forced switch to the same
		// builder returns false.
		return !isEqual;
	}

	public TableConfiguration<?> getTableConfiguration() {
		return tableConfiguration;
	}

	public TableConfigurationSortManager<T> getSortManager() {
		return sortManager;
	}

	public boolean isFilterable() {
		return filterable;
	}

	public void applyFilter(String filterString) {
	    // The filter's terms are replaced; blank text clears them.
	    filter.addFilter(filterString);
	    doAll(true);
	}

	public void clearFilter() {
		filter.clear();

		// Saved expansion, selection and checks refer to the filtered trees, so they are dropped
		// for every builder.
		for (TreeStructureBuilderState<T> treeStructureBuilderState : treeStructureBuilderStates.values()) {
			// clear the states we have
			treeStructureBuilderState.setUserExpandedObjects(null);
			treeStructureBuilderState.setAutoExpandedObjects(null);
			treeStructureBuilderState.setSelectedObjects(null);
			treeStructureBuilderState.setCheckedObjects(null);
		}

		doAll(true);
	}
	
	public void setHeaderAndLinesVisible(boolean headerVisible, boolean linesVisible) {
		view.setHeaderAndLinesVisible(headerVisible, linesVisible);
	}	
	
	/**
	 * Sets whether the tree should automatically expand all nodes on filter.
	 * By default this setting is <code>true</code>
	 * @param autoExpandOnFilter if <code>true</code> the tree expands all nodes on filter otherwise not.
	 */
	public void setAutoExpandOnFilter(boolean autoExpandOnFilter) {
		this.autoExpandOnFilter = autoExpandOnFilter;
	}

    /**
     * Enables or disables the tree, also all associated controls (toolbar, set filter).
     * @param enabled whether it should be enabled
     */
	public void setEnabled(boolean enabled) {
	    view.setEnabled(enabled);
		if (toolBarManager != null) {
	        ToolBar toolBar = toolBarManager.getControl();
	        if (toolBar != null && !toolBar.isDisposed()) {
	        	// disable toolbar
	        	toolBar.setEnabled(enabled);
	        }
	    }	        
	    if (filterControl != null) {
	    	// disable filter control
			filterControl.setEnabled(enabled);			
		}
	}
	
	/**
	 * Shows a reloading node instead of the tree content and disables the tree and its controls.
   	 */
	public void disableForReloading() {
		// A separate root is used so that the real tree in root survives and can be shown again by
		// enableAfterReloading.
		final TreeNodeInterface dummyRoot = treeNodeFactory.createRoot();
		treeNodeFactory.createReloadingNode(dummyRoot, null);
		// The plain provider is needed because the reloading node carries no data for the
		// configured table label provider.
		view.setLabelProvider(treeNodeBaseLabelProvider);
		view.setInput(dummyRoot);
		setEnabled(false);
	}

	/**
	 * Restores the tree content and label provider after disableForReloading and enables the tree again.
   	 */
	public void enableAfterReloading() {
		view.setLabelProvider(labelProvider);
		view.setInput(root);
		setEnabled(true);
	}

	public Collection<T> getSelectedObjects() {
		return view.getSelectedObjects();
	}

    public Collection<TreeNodeInterface> getSelectedNodes() {
        return view.getSelectedNodes();
    }

    public Collection<TreeNodeInterface> getCheckedNodes() {
        return view.getCheckedNodes();
    }

    public void setSelectedObjects(Collection<T> objectsToSelect) {
		view.setSelectedObjects(objectsToSelect, true);
	}

    public void setSelectedObject(T objectToSelect) {
		view.setSelectedObject(objectToSelect, true);
	}

    public void addSelectionListener(TreeControllerSelectionListener<T> treeControllerSelectionListener) {
    	treeControllerSelectionListeners.add(treeControllerSelectionListener);
    }

	public void setContextMenuActions(List<AbstractAction> abstractQuickfixActions) {
		this.contextMenuActions = abstractQuickfixActions;
	}

    private static class InternalTreeNodeComparator implements Comparator<TreeNodeInterface> {

		private final TableConfiguration<?> tableConfiguration;

		private InternalTreeNodeComparator(TableConfiguration<?> tableConfiguration) {
    		this.tableConfiguration = tableConfiguration;
    	}

    	public int compare(TreeNodeInterface o1, TreeNodeInterface o2) {
	        Object d1 = o1.getData();
	        Object d2 = o2.getData();
	        // Without a sort column, column 0 in ascending order is used.
	        int columnIndexToSort = 0;
	        boolean isSortDirectionDown = false;
    		TableColumnComponent columnToSort = tableConfiguration.getColumnToSort();
    		if (columnToSort != null) {
    			columnIndexToSort = columnToSort.getIndex();
    			isSortDirectionDown = (columnToSort.getSortDirection() == TableColumnComponent.SortDirection.Down);
    		}
            int compareValue = tableConfiguration.compareUntyped(d1, d2, columnIndexToSort);
            if (isSortDirectionDown) {
            	// Negation flips the order. A comparator returning Integer.MIN_VALUE would stay
            	// negative.
            	return -compareValue;
            }
            else {
            	return compareValue;
            }
    	}
    }

    /**
     * A LabelProvider which used while refreshing the tree with new data
     */  
	private class TreeNodeBaseLabelProvider extends LabelProvider implements ITableLabelProvider {

		/**
		 * Images are cached locally and released when the provider is disposed.
		 */
		private ImageManager imageManager = ImageManager.instance().createLocalManager();
        
		public TreeNodeBaseLabelProvider() {
		}
        
		@Override
		public Image getImage(Object element) {
			final TreeNodeInterface treeNode = (TreeNodeInterface) element;
			final ImageReference image = treeNode.getImage();
			if (image != null) {
				return imageManager.createImage(image);
			}
			return null;
		}

		@Override
		public String getText(Object element) {
			final TreeNodeInterface treeNode = (TreeNodeInterface) element;
			return treeNode.getName();
		}

		public Image getColumnImage(Object element, int columnIndex) {
			// Only the first column shows content for the reloading placeholder.
			if (columnIndex == 0) {
				return getImage(element);
			}
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			if (columnIndex == 0) {
				return getText(element);
			} 
			else {
				return null;
			}
		}

		@Override
		public void dispose() {
			super.dispose();
			imageManager.releaseAllImages();
	    }
	}

	/**
	 * Provides access to the renderer API of the associated viewer component.
	 * @return The renderer API. 
	 */
	public VirtualRendererInterface<T> getRenderer() {
		// This cast holds only for the default VirtualTreeComponent created in createControl.
		return (VirtualRendererInterface<T>) view;
	}

	public boolean isDisposed() {
		return view.isDisposed();
	}

	public void setItemManager(TableItemManager itemManager) {
		view.setItemManager(itemManager);
	}

	/**
	 * Set the treeNodeFactory.
	 * @param factory the treeNodeFactory to set
	 */
	public void setTreeNodeFactory(TreeNodeFactory<T> factory) {
		// A null factory is rejected because buildTree and disableForReloading call it
		// unconditionally.
		if (factory == null) {
			throw new IllegalArgumentException("TreeNodeFactory for treecontroller must not be null");
		}
		this.treeNodeFactory = factory;
	}
}
