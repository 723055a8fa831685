/*
 * Wraps a replaceable full-featured data model and forwards the data, filter, sort and search
 * calls to it. It also registers itself as that model's filter label provider, so the model's
 * search and filter labels come from the provider fixed at construction. setDataModel must run
 * before any forwarded call, and dispose detaches from the current model.
 */
package com.dynatrace.diagnostics.sdk.ui.components.internal;

import com.dynatrace.diagnostics.sdk.datamodel.FullFeaturedDataModel;
import com.dynatrace.diagnostics.sdk.datamodel.FullFeaturedDataModelInterface;
import com.dynatrace.diagnostics.sdk.filter.FilterLabelProvider;
import com.dynatrace.diagnostics.sdk.filter.FilterTaskParams;
import com.dynatrace.diagnostics.sdk.search.SearchTaskParams;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public class TableControllerInternalDataModel<T> implements FullFeaturedDataModelInterface<T>, FilterLabelProvider<T> {

	/**
	 * Null until setDataModel is called, and every forwarding method dereferences it.
	 */
	private FullFeaturedDataModel<T> dataModel;

	/**
	 * Fixed at construction, so swapping data models never changes where the labels come from.
	 */
	private final FilterLabelProvider<T> filterLabelProvider;

	TableControllerInternalDataModel(FilterLabelProvider<T> filterLabelProvider) {
		this.filterLabelProvider = filterLabelProvider;
	}

	/**
	 * @param dataModel
	 *            the dataModel to set
	 */
	void setDataModel(FullFeaturedDataModel<T> dataModel) {
		// The previous model is detached first so it no longer calls back into this wrapper after
		// the swap.
		if (this.dataModel != null) {
			this.dataModel.setFilterLabelProvider(null);
		}
		this.dataModel = dataModel;
		// A null model fails here with a NullPointerException, after any previous model has
		// already been detached.
		this.dataModel.setFilterLabelProvider(this);
	}

	/**
	 * @return the dataModel
	 */
	protected FullFeaturedDataModel<T> getDataModel() {
		return dataModel;
	}

	@Override
	public List<T> getData() {
		return getDataModel().getData();
	}

	@Override
	public List<T> getSourceData() {
		return getDataModel().getSourceData();
	}

	@Override
	public void setData(Collection<T> objects, boolean notify) {
		getDataModel().setData(objects, notify);
	}

	@Override
	public void setSelectedObjects(Collection<T> selectedObjects) {
		getDataModel().setSelectedObjects(selectedObjects);
	}

	@Override
	public Set<T> getFilteredSet() {
		return getDataModel().getFilteredSet();
	}

	@Override
	public void clear() {
		getDataModel().clear();
	}

	@Override
	public Object[] getDataObjects() {
		return getDataModel().getDataObjects();
	}

	@Override
	public String getIdentifier() {
		return getDataModel().getIdentifier();
	}

	@Override
	public void setData(Collection<T> objects) {
		getDataModel().setData(objects);
	}

	@Override
	public int size() {
		return getDataModel().size();
	}

	@Override
	public int forceFilter() {
		return getDataModel().forceFilter();
	}

	@Override
	public int forceFilter(boolean notify) {
		return getDataModel().forceFilter(notify);
	}

	@Override
	public FilterTaskParams getCurrentFilterTaskParams() {
		return getDataModel().getCurrentFilterTaskParams();
	}

	@Override
	public boolean hasEqualFilter(String filterText) {
		return getDataModel().hasEqualFilter(filterText);
	}

	@Override
	public int applyFilter(FilterTaskParams filterTaskParams) {
		return getDataModel().applyFilter(filterTaskParams);
	}

	@Override
	public boolean isMatchingFilter(T object) {
		return getDataModel().isMatchingFilter(object);
	}

	@Override
	public void clearFilter() {
		getDataModel().clearFilter();
	}

	@Override
	public boolean isFilterable() {
		return getDataModel().isFilterable();
	}

	@Override
	public void sort(int columnIndex, int direction) {
		getDataModel().sort(columnIndex, direction);
	}

	@Override
	public void sort() {
		getDataModel().sort();
	}

	@Override
	public Object search(SearchTaskParams searchTaskParams) {
		return getDataModel().search(searchTaskParams);
	}

	@Override
	public List<String> getLabelsForSearchAndFilter(T dataObject) {
		// Answers from the constructor's provider; the model reaches this method through the
		// registration made in setDataModel.
		return filterLabelProvider.getLabelsForSearchAndFilter(dataObject);
	}

	/**
	 * Rejected on purpose, because the model's provider slot is reserved for this wrapper.
	 */
	@Override
	public void setFilterLabelProvider(FilterLabelProvider<T> filterLabelProvider) {
		// the provider can only be set in the constructor
		throw new UnsupportedOperationException("FilterLabelProvider only allowed to be set within constructor");
	}

	/**
	 * Runs the subclass hook while the model is still attached, then detaches from it. It requires
	 * a model to be set.
	 */
	public final void dispose() {
		onDispose();
		dataModel.setFilterLabelProvider(null);
	}

	/**
	 * Extension point for subclasses; the data model is still attached while it runs.
	 */
	protected void onDispose() {
		// NOOP
	}

	/**
	 * Reads the field directly, which behaves the same as calling getDataModel unless a subclass
	 * overrides that getter.
	 */
	@Override
	public Set<T> createLookupSet() {
		return dataModel.createLookupSet();
	}
}
