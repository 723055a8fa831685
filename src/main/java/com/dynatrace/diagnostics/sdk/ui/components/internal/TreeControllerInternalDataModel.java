package com.dynatrace.diagnostics.sdk.ui.components.internal;

import com.dynatrace.diagnostics.sdk.datamodel.FullFeaturedTreeDataModel;
import com.dynatrace.diagnostics.sdk.datamodel.FullFeaturedTreeDataModelInterface;
import com.dynatrace.diagnostics.sdk.filter.FilterLabelProvider;
import com.dynatrace.diagnostics.sdk.ui.components.tree.TreeNodeInterface;

import java.util.Collection;
import java.util.List;

/**
 * The internal data model of a tree controller: delegates the tree state (root node, expanded and checked objects)
 * to the current {@link FullFeaturedTreeDataModel}.
 */
public class TreeControllerInternalDataModel<T> extends TableControllerInternalDataModel<T> implements FullFeaturedTreeDataModelInterface<T> {

	/** Set when the tree data model leaves the synchronization of its state collections to this controller. */
	private FullFeaturedTreeDataModel<T>.StateSynchronizer stateSynchronizer;

	TreeControllerInternalDataModel(FilterLabelProvider<T> filterLabelProvider) {
		super(filterLabelProvider);
	}

	public void setStateSynchronizer(FullFeaturedTreeDataModel<T>.StateSynchronizer stateSynchronizer) {
		this.stateSynchronizer = stateSynchronizer;
	}

	/**
	 * Drops the expanded and checked state of objects that are no longer in the tree, if the data model left that to
	 * this controller.
	 */
	void syncStateCollections(List<T> objects) {
		// Without a synchronizer the expanded and checked state is left untouched.
		if (stateSynchronizer != null) {
			stateSynchronizer.synchronizeStateCollections(objects);
		}
	}

	private FullFeaturedTreeDataModelInterface<T> getTreeDataModel() {
		// A data model that does not implement the tree interface gets past setDataModel and fails
		// here with ClassCastException, on the first tree-state call.
		return (FullFeaturedTreeDataModelInterface<T>) getDataModel();
	}

	@Override
	public TreeNodeInterface getRootNode() {
		// Every tree-state call below goes to the current data model, so setting a new model also
		// replaces the root and the expanded and checked state.
		return getTreeDataModel().getRootNode();
	}

	@Override
	public void setRootNode(TreeNodeInterface rootNode) {
		getTreeDataModel().setRootNode(rootNode);
	}

	@Override
	public void addExpandedObject(T element) {
		getTreeDataModel().addExpandedObject(element);
	}

	@Override
	public void removeExpandedObject(T element) {
		getTreeDataModel().removeExpandedObject(element);
	}

	@Override
	public void clearExpandedObjects() {
		getTreeDataModel().clearExpandedObjects();
	}

	@Override
	public Collection<T> getExpandedObjects() {
		return getTreeDataModel().getExpandedObjects();
	}

	@Override
	public void addCheckedObject(T object) {
		getTreeDataModel().addCheckedObject(object);
	}

	@Override
	public void removeCheckedObject(T object) {
		getTreeDataModel().removeCheckedObject(object);
	}

	@Override
	public Collection<T> getCheckedObjects() {
		return getTreeDataModel().getCheckedObjects();
	}

	@Override
	public boolean isExpanded(T object) {
		return getTreeDataModel().isExpanded(object);
	}

	@Override
	public boolean isChecked(T object) {
		return getTreeDataModel().isChecked(object);
	}
}
