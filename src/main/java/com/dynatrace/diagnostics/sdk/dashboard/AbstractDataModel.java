/*
 * Base data model that stores one data object and a fixed identifier. Filter strings accumulate in
 * one DefaultAndFilter, which subclasses can reach directly or through getFilter. clear and sort
 * do nothing and size reports zero until a subclass overrides them; getDataObjects is left to
 * subclasses.
 */
package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.sdk.ui.components.filter.DefaultFilterProvider;
import com.dynatrace.diagnostics.sdk.ui.components.tree.DefaultAndFilter;
import com.dynatrace.diagnostics.sdk.ui.components.tree.Filter;

import java.util.Comparator;

public abstract class AbstractDataModel<DMT> implements DataModelInterface<DMT> {

	private DMT data;
	private final String identifier;
	
	protected final DefaultAndFilter currentFilter = new DefaultAndFilter();
	
	public AbstractDataModel(final String identifier) {
		this.identifier = identifier;
	}

	@Override
	public String getIdentifier() {
		return identifier;
	}

	@Override
	public void clear() {
		// nothing to do
	}
	
	@Override
	public DMT getData() {
		return data;
	}
	
	@Override
	public void setData(final DMT data) {
		this.data = data;
	}
	
	@Override
	public int size() {
		// Reports 0 whatever data is set.
		return 0;
	}
	
	@Override
	public void sort(final Comparator<?> comparator) {
		// nothing to do
	}
	
	@Override
	public void applyFilter(final String filterString) {
		// Adds the string to the combined AND filter instead of replacing earlier filters;
		// clearFilter is the way to drop them.
		currentFilter.addFilter(filterString);
	}
	
	@Override
	public void clearFilter() {
		currentFilter.clear();
	}
	
	@Override
	public String getCurrentFilter() {
		return currentFilter.getFilterString();
	}
	
	@Override
	public boolean hasEqualFilter(final String filterString) {
		return DefaultFilterProvider.isEqualToFilterString(this, filterString);
	}
	
	@Override
	public boolean isFilterable() {
		return true;
	}
	
	public Filter getFilter() {
		return currentFilter;
	}
	
	@Override
	public void forceFilter() {
		// Feeds the current filter string back through applyFilter into the same filter object.
		applyFilter(getCurrentFilter());
	}
}
