/*
 * Extends the flat data model with a tree under a root node and two sets of expanded and checked
 * objects. When new data is synchronized, entries in these sets that no longer appear in the data
 * are dropped, either automatically or through a StateSynchronizer handed to the controller.
 * createSortable wraps the parent's sorter with a tree sorter and records whether the
 * configuration is node-based, and getSearchingData reads that flag when it flattens the tree. The
 * sorters and getSearchingData both read rootNode at call time, so replacing the root affects them
 * immediately.
 */
package com.dynatrace.diagnostics.sdk.datamodel;

import com.dynatrace.diagnostics.sdk.sort.AbstractTreeSorter;
import com.dynatrace.diagnostics.sdk.sort.Sortable;
import com.dynatrace.diagnostics.sdk.sort.TreeNodeDataSorter;
import com.dynatrace.diagnostics.sdk.sort.TreeNodeSorter;
import com.dynatrace.diagnostics.sdk.ui.components.TreeNodeTableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.components.internal.TreeControllerInternalDataModel;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.components.tree.DefaultTreeNodeFactory;
import com.dynatrace.diagnostics.sdk.ui.components.tree.TreeNode;
import com.dynatrace.diagnostics.sdk.ui.components.tree.TreeNodeInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Subclasses should overwrite
 * {@link FullFeaturedTreeDataModel#createNewInstance(String)} to encapsulate
 * internal state handling based on {@link String} ID handling.
 */
public class FullFeaturedTreeDataModel<T> extends FullFeaturedDataModel<T> implements FullFeaturedTreeDataModelInterface<T> {

	/**
	 * Membership uses T's equals and hashCode; entries missing from newly synchronized data are
	 * pruned in synchronizeTrackedObjects.
	 */
	private final HashSet<T> expandedObjects;
	private final HashSet<T> checkedObjects;

	/**
	 * Never null: setRootNode replaces null with a fresh root.
	 */
	private TreeNodeInterface rootNode = DefaultTreeNodeFactory.newRootNode();

	/** whether the table configuration is tree-node based */ 
	private boolean treeNodeConfiguration;

	/**
	 * With these defaults only the tree nodes are resorted, not the underlying data list.
	 */
	private boolean sortDataList = false;
	private boolean sortTreeNodes = true;

	/**
	 * When false, the overridden synchronizeStateCollections returns null, and pruning happens
	 * only when the controller calls the StateSynchronizer.
	 */
	private boolean autoStateSynchronization = true;

	public FullFeaturedTreeDataModel(final String identifier) {
		super(identifier);
		expandedObjects = new HashSet<T>();
		checkedObjects = new HashSet<T>();
	}

	/**
	 * Nothing here turns automatic synchronization back on, so after this call the controller's
	 * StateSynchronizer is the only path that prunes expanded and checked states.
	 */
	public final void disableAutoStateSynchronization(
			final TreeControllerInternalDataModel<T> treeControllerInternalDataModel) {
		autoStateSynchronization = false;
		treeControllerInternalDataModel
				.setStateSynchronizer(new StateSynchronizer());
	}

	/**
	 * The private constructor means only the enclosing model can create it, and it always acts on
	 * that model's sets.
	 */
	public final class StateSynchronizer {

		private StateSynchronizer() {
		}

		public void synchronizeStateCollections(
				final List<T> listofSyncObjects) {
			synchronizeTrackedObjects(listofSyncObjects);
		}

	}

	@Override
	public FullFeaturedDataModel<T> createNewInstance(
			final String identifier) {
		return new FullFeaturedTreeDataModel<T>(identifier);
	}

	@Override
	protected final Set<T> synchronizeStateCollections(
			final List<T> listofSyncObjects) {
		// Returning early also skips the parent's synchronization, not just the pruning here.
		if (!autoStateSynchronization) {
			return null;
		}

		return synchronizeTrackedObjects(listofSyncObjects);
	}

	private Set<T> synchronizeTrackedObjects(
			final List<T> listofSyncObjects) {
		final Set<T> setofSyncObjects = super
				.synchronizeStateCollections(listofSyncObjects);
		// The lookup set is only needed, and only built, when some expanded or checked state
		// exists.
		if (!expandedObjects.isEmpty() || !checkedObjects.isEmpty()) {
			final Set<T> synchedSetofSyncObjects = setofSyncObjects == null ? createLookupSetForSynchronize(listofSyncObjects)
					: setofSyncObjects;
			// If no lookup set can be obtained, the tracked states are kept as they are.
			if (synchedSetofSyncObjects != null) {
				// Removal is collected first and applied afterwards, because removing from a
				// HashSet while iterating it would fail; for example expanded {a,b} with data
				// [b,c] becomes {b}.
				final List<T> removeUnknownExpandedStates = new ArrayList<T>();
				for (final T objectToBeChecked : expandedObjects) {
					if (!synchedSetofSyncObjects.contains(objectToBeChecked)) {
						removeUnknownExpandedStates.add(objectToBeChecked);
					}
				}
				expandedObjects.removeAll(removeUnknownExpandedStates);
				final List<T> removeUnknownCheckedStates = new ArrayList<T>();
				for (final T objectToBeChecked : checkedObjects) {
					if (!synchedSetofSyncObjects.contains(objectToBeChecked)) {
						removeUnknownCheckedStates.add(objectToBeChecked);
					}
				}
				checkedObjects.removeAll(removeUnknownCheckedStates);
			}
			// Returns the set built here when the parent supplied none, otherwise the parent's
			// set.
			return synchedSetofSyncObjects;
		}
		return setofSyncObjects;
	}

	@Override
	protected Sortable createSortable(
			final TableConfiguration<T> tableConfiguration) {
		final Sortable sortable = super.createSortable(tableConfiguration);
		// Side effect read by getSearchingData to decide whether nodes or their data are returned.
		this.treeNodeConfiguration = tableConfiguration instanceof TreeNodeTableConfiguration;
		// Both sorters fetch the root through getRootNode on every sort and lock on this model.
		final AbstractTreeSorter treeSortableImpl = this.treeNodeConfiguration ?
			// we have a tree-node-based column-sorting
			new TreeNodeSorter((TreeNodeTableConfiguration) tableConfiguration) {
				@Override
				protected TreeNodeInterface getRootNode() {
					return FullFeaturedTreeDataModel.this.getRootNode();
				}
				@Override
				protected Object getSynchLock() {
					return FullFeaturedTreeDataModel.this;
				}
			} :
			// we have a T-based column-sorting
			new TreeNodeDataSorter<T>(tableConfiguration) {
				@Override
				protected TreeNodeInterface getRootNode() {
					return FullFeaturedTreeDataModel.this.getRootNode();
				}
				@Override
				protected Object getSynchLock() {
					return FullFeaturedTreeDataModel.this;
				}
			};

		// Both flags are read on every call, so setSortDataList and setSortTreeNodes also affect a
		// Sortable already handed out; with both false, sorting does nothing.
		return new Sortable() {

			@Override
			public void sort() {
				if (sortDataList) {
					sortable.sort();
				}
				if (sortTreeNodes) {
					((Sortable) treeSortableImpl).sort(); // resorts the TreeNodes according
												// to column configurations
				}
			}

			@Override
			public void sort(final int columnNumber,
					final int sortDirection) {
				if (sortDataList) {
					sortable.sort(columnNumber, sortDirection);
				}
				if (sortTreeNodes) {
					((Sortable) treeSortableImpl).sort(columnNumber,
							sortDirection); // resorts the TreeNodes according
											// to column configurations
				}
			}

		};
	}

	@Override
	protected List<T> getSearchingData() {
		if (rootNode.getChildrenCount() == 0) {
			// An empty tree gives an immutable empty list.
			return Collections.<T> emptyList();
		}
		final List<TreeNodeInterface> subPath = rootNode.getSubPath(TreeNode.reloadingTreeNodeFilter);
		if (treeNodeConfiguration) {
			// the nodes themselves are the data
			return (List<T>) (List<?>) subPath;
		}
		
		// sized to the number of nodes to avoid growing the list
		final List<T> children = new ArrayList<T>(subPath.size());
		for (final TreeNodeInterface treeNode : subPath) {
			// Unchecked cast of each node's payload to T, in the order of the sub-path.
			children.add((T)treeNode.getData());
		}
		
		return children;
	}

	@Override
	public final TreeNodeInterface getRootNode() {
		return rootNode;
	}

	@Override
	public final void setRootNode(final TreeNodeInterface rootNode) {
		this.rootNode = rootNode;
		// Keeps the non-null invariant the sorters and getSearchingData depend on.
		if (this.rootNode == null) {
			this.rootNode = DefaultTreeNodeFactory.newRootNode();
		}
	}

	@Override
	public final void addExpandedObject(final T expandedObject) {
		expandedObjects.add(expandedObject);
	}

	@Override
	public final void removeExpandedObject(final T expandedObject) {
		expandedObjects.remove(expandedObject);
	}

	@Override
	public final void clearExpandedObjects() {
		expandedObjects.clear();
	}

	@Override
	public final Collection<T> getExpandedObjects() {
		// Returns a copy in HashSet order, so callers cannot change the tracked state through it.
		return new ArrayList<T>(expandedObjects);
	}

	@Override
	public final void addCheckedObject(final T checkedObject) {
		checkedObjects.add(checkedObject);
	}

	@Override
	public final void removeCheckedObject(final T checkedObject) {
		checkedObjects.remove(checkedObject);
	}

	@Override
	public final Collection<T> getCheckedObjects() {
		return new ArrayList<T>(checkedObjects);
	}

	@Override
	public final boolean isExpanded(final T expandedObject) {
		return expandedObjects.contains(expandedObject);
	}

	@Override
	public final boolean isChecked(final T checkedObject) {
		return checkedObjects.contains(checkedObject);
	}

	public final void setSortDataList(final boolean sortDataList) {
		this.sortDataList = sortDataList;
	}

	public final void setSortTreeNodes(final boolean sortTreeNodes) {
		this.sortTreeNodes = sortTreeNodes;
	}

}
