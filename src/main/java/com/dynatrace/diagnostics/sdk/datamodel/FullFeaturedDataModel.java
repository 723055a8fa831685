package com.dynatrace.diagnostics.sdk.datamodel;

import com.dynatrace.diagnostics.sdk.dashboard.diagnostics.DiagnosticsDataModel;
import com.dynatrace.diagnostics.sdk.filter.DefaultFilter;
import com.dynatrace.diagnostics.sdk.filter.DefaultFilterProvider;
import com.dynatrace.diagnostics.sdk.filter.Filter;
import com.dynatrace.diagnostics.sdk.filter.FilterLabelProvider;
import com.dynatrace.diagnostics.sdk.filter.FilterTaskParams;
import com.dynatrace.diagnostics.sdk.search.SearchTaskParams;
import com.dynatrace.diagnostics.sdk.search.Searchable;
import com.dynatrace.diagnostics.sdk.search.TableDataSearcher;
import com.dynatrace.diagnostics.sdk.sort.Sortable;
import com.dynatrace.diagnostics.sdk.sort.TableDataSorter;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;
import com.dynatrace.diagnostics.util.collections.New;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Basic implementation of {@link FullFeaturedDataModelInterface} interface
 *
 * @param <T>
 */
public class FullFeaturedDataModel<T> extends DiagnosticsDataModel<Collection<T>> implements
		FullFeaturedDataModelInterface<T> {

	/**
	 * sourceData holds everything set; filteredData is null when no filter result exists, and the
	 * visible list is then sourceData.
	 */
	private final List<T> sourceData;
	private List<T> filteredData;
	private Set<T> filteredSet;
	/**
	 * Selection survives setData only for elements still present in the new data.
	 */
	private final Set<T> selectedObjects;
	private TableConfiguration<T> tableConfiguration;
	private Sortable sortable;
	private Searchable searchable;
	private FilterLabelProvider<T> filterLabelProvider;
	private final DefaultFilter filter = new DefaultFilter();

	/**
	 * Creates full featured data model with the given identifier
	 */
	public FullFeaturedDataModel(String identifier) {
		super(identifier);
		sourceData = new ArrayList<T>();
		selectedObjects = new HashSet<T>();
	}

	/**
	 * Creates and returns new instance of full featured data model
	 * 
	 * @return FullFeaturedDataModel
	 */
	public FullFeaturedDataModel<T> createNewInstance(String identifier) {
		return new FullFeaturedDataModel<T>(identifier);
	}

	/**
	 * Sets table configuration for searching/filtering/sorting
	 * 
	 * @param tableConfiguration
	 * @throws IllegalArgumentException if <code>tableConfiguration == null</code>
	 */
	public final void setTableConfiguration(TableConfiguration<T> tableConfiguration) {
		if (tableConfiguration == null) {
			throw new IllegalArgumentException("TableConfiguration is not valid");
		}

		// Same instance is a no-op, so the sorter and searcher are rebuilt only for a new
		// configuration.
		if (this.tableConfiguration == tableConfiguration) {
			return;
		}

		this.tableConfiguration = tableConfiguration;
		this.sortable = createSortable(tableConfiguration);
		// The searcher reads the current data through this model on each search, so it always sees
		// the latest visible list.
		this.searchable = new TableDataSearcher<T>(tableConfiguration) {

			@Override
			protected List<T> getSearchingData() {
				return FullFeaturedDataModel.this.getSearchingData();
			}

			@Override
			protected T getSelectedObject() {
				return FullFeaturedDataModel.this.getFirstSelectedObject();
			}
		};
	}

	/**
	 * Creates Sortable object for given table configuration
	 * 
	 * @param tableConfiguration
	 * @return Sortable
	 */
	protected Sortable createSortable(TableConfiguration<T> tableConfiguration) {
		return new TableDataSorter<T>(tableConfiguration) {

			@Override
			protected List<T> getData() {
				return FullFeaturedDataModel.this.getVisibleData();
			}

			@Override
			protected Object getSynchLock() {
				// Sorting locks on this model, the same monitor the synchronized methods use, so
				// sorting and data changes do not interleave.
				return FullFeaturedDataModel.this;
			}
		};
	}
	
	@Override
	public final synchronized void clear() {
		
		sourceData.clear();		
		filteredData = null;
		filteredSet = null;
		notifyDataCleared();
	}

	@Override
	public final synchronized List<T> getData() {
		return new ArrayList<T>(getVisibleData());
	}

	private List<T> getVisibleData() {
		if (filteredData != null) {
			return filteredData;
		}
		return sourceData;
	}

	@Override
	public final synchronized List<T> getSourceData() {
		return new ArrayList<T>(sourceData);
	}
	
	@Override
	public final synchronized void setData(Collection<T> elements, boolean keepFilter) {

		// clear() also nulls the filtered result and fires notifyDataCleared before the new data
		// is added.
		clear();
		if (elements != null) {
			sourceData.addAll(elements);
		}
		// With keepFilter, forceFilter re-runs the current filter on the new data; it also sorts,
		// either by building the filtered list or by clearing the filter.
		if (keepFilter) {
			forceFilter();
		} else {
			sort();
		}
		// Drops selected objects that are not in the new data.
		synchronizeStateCollections(sourceData);
		notifyDataSet(elements);
	}

	/**
	 * Subclass may Override this to get a notification after elements are set
	 * 
	 * @param inputElement
	 */
	protected void notifyDataSet(Collection<T> inputElement) {
		// empty implementation
	}
	
	/**
	 * Subclass may Override this to get a notification after elements are cleared
	 */
	protected void notifyDataCleared() {
		// empty implementation
	}

	@Override
	public final synchronized void setData(Collection<T> elements) {
		setData(elements, true);
	}

	/**
	 * Remove all vanished objects from collections with transient state
	 * 
	 * @param elements
	 * @return Set with collection of elements to synchronize for transient states or <code>null</code>
	 *         if not needed (when both states empty) or not developed yet by subclass
	 */
	protected Set<T> synchronizeStateCollections(List<T> elements) {
		// Returns null without building a lookup set when nothing is selected, so callers must
		// handle null.
		if (selectedObjects.isEmpty()) {
			return null;
		}
		Set<T> collectionForCollect = createLookupSetForSynchronize(elements);
		if (collectionForCollect != null) {
			// selected objects:
			List<T> missingSelected = new ArrayList<T>();
			for (T element : selectedObjects) {
				if (!collectionForCollect.contains(element)) {
					missingSelected.add(element);
				}
			}
			selectedObjects.removeAll(missingSelected);
		}
		return collectionForCollect;
	}

	/**
	 * Create a lookup collection that has already checked all parent
	 * objects and is synchronized against the given elements.
	 * 
	 * @param elements
	 * 
	 * @return Set lookup collection containing all elements at time of invocation
	 *         or <code>null</code> if creation isn't supported by subclass
	 */
	protected final Set<T> createLookupSetForSynchronize(Collection<T> elements) {
		final Set<T> collectionForCollect = createLookupSet();
		if (collectionForCollect != null && elements != null) {
			collectionForCollect.addAll(elements);
		}
		return collectionForCollect;
	}
	
	@Override
	public Set<T> createLookupSet() {
		return New.HashSet(sourceData);
	}

	@Override
	public final synchronized int size() {
		if (filteredData == null) {
			return sourceData.size();
		}

		return filteredData.size();
	}

	/**
	 * Elements are cast without checks, so a wrong element type fails only when it is used later;
	 * null gives an empty model.
	 */
	public final synchronized void setData(Object[] data) {
		List<T> elements;
		if (data != null) {
			elements = new ArrayList<T>(data.length);
			for (Object element : data) {
				elements.add((T) element);
			}
		} else {
			elements = new ArrayList<T>(0);
		}
		setData(elements);
	}

	@Override
	public final synchronized Object[] getDataObjects() {
		if (filteredData == null) {
			return sourceData.toArray();
		}

		return filteredData.toArray();
	}

	/**
	 * Retrieves first selected object
	 * 
	 * @return T the first selected object or <code>null</code>
	 */
	protected final synchronized T getFirstSelectedObject() {
		if (!selectedObjects.isEmpty()) {
			return selectedObjects.iterator().next();
		}

		return null;
	}

	/**
	 * Retrieves all selected objects
	 * 
	 * @return Collection<T> with selected objects; collection is not backed by this model 
	 */
	public final synchronized Collection<T> getSelectedObjects() {
		return new HashSet<T>(selectedObjects);
	}
	
	@Override
	public final synchronized Set<T> getFilteredSet() {
		if(filteredSet != null && isFilterActive()) {
			return Collections.unmodifiableSet(filteredSet);
		}
		return null;
	}

	
	@Override
	public final synchronized void setSelectedObjects(Collection<T> selectedObjects) {
		clearSelectedObjects();
		if(selectedObjects == null) {
			return;
		}
		this.selectedObjects.addAll(selectedObjects);
	}

	/**
	 * Clears all selected objects
	 */
	public synchronized void clearSelectedObjects() {
		this.selectedObjects.clear();
	}

	@Override
	public final void setFilterLabelProvider(FilterLabelProvider<T> filterLabelProvider) {
		this.filterLabelProvider = filterLabelProvider;
	}

	/**
	 * Applies a filter to actually filter
	 * <p>For filters that return always <code>true</code> they will be set as an inactive filter

	 * @param filterParams
	 * @return the amount of visible objects or -1 if filter was reset
	 */
	@Override
	public final int applyFilter(FilterTaskParams filterParams) {
		return applyFilterInternal(filterParams, false);
	}
	
	/**
	 * force skips the refinement check, so the filter runs over all source data instead of the
	 * previous result.
	 */
	private final synchronized int applyFilterInternal(FilterTaskParams filterParams, boolean force) {

		boolean isRefinement = false;
		if (!force) {
			isRefinement = filter.isFilterRefinement(filterParams);
		}

		filter.setFilterTaskParams(filterParams);
		// A filter that is inactive after the new params were set drops the filtered list and
		// returns -1.
		if (isFilterActive()) {
			return buildFilteredData(filter, isRefinement);
		} else {
			clearFilter();
			return -1;
		}
	}

	private int buildFilteredData(Filter filter, boolean isRefinement) {
		// A hint only; for example, 250 source items start with capacity 25, and fewer than 10
		// give 0.
		int initialCapacity = sourceData.size() / 10; // 10% capacity
		List<T> newFilteredData = new ArrayList<T>(initialCapacity);
		Set<T> newFilteredSet = new HashSet<T>(initialCapacity);

		List<T> srcList;
		// A refinement narrows the previous result; this holds only while each new match is a
		// subset of the old one.
		if (isRefinement && filteredData != null) {
			srcList = filteredData;
		} else {
			srcList = sourceData;
		}

		for (T o : srcList) {
			// Cancellation is checked per element; returning -2 leaves the old filtered data
			// unchanged.
			if (filter == null || filter.getFilterTaskParams() == null || filter.getFilterTaskParams().isCancelled()) {
				// filtering was cancelled
				return -2;
			}
			if (matchesFilter(filter, o)) {
				newFilteredData.add(o);
				newFilteredSet.add(o);
			}
		}

		// Both collections are replaced together, so the list and the set always hold the same
		// elements.
		this.filteredData = newFilteredData;
		this.filteredSet = newFilteredSet;
		
		sort();
		return filteredData.size();
	}
	
	@Override
	public final synchronized boolean isMatchingFilter(T o) {
		// With no active filter this returns false even for visible elements.
		if (!isFilterActive()) {
			return false;
		}
			
		return matchesFilter(filter, o);
		
	}

	/**
	 * Checks if an object matches the table filter
	 * 
	 * @param filter
	 * @param o
	 * @return boolean
	 */
	private boolean matchesFilter(Filter filter, T o) {
		if (o == null) {
			return false;
		}
		
		// Throws a NullPointerException if setTableConfiguration was never called.
		Collection<String> filterLabels = this.tableConfiguration.getLabelsForSearchAndFilter(o);
    	if (this.filterLabelProvider != null) {
			Collection<String> filterLabelsFromProvider = this.filterLabelProvider.getLabelsForSearchAndFilter(o);
    		// Provider labels are merged into a copy, so the configuration's own collection is
    		// never modified.
    		if (filterLabelsFromProvider != null && !filterLabelsFromProvider.isEmpty()) {
				Set<String> searchAndFilterLabels = new HashSet<String>(filterLabels);
				searchAndFilterLabels.addAll(filterLabelsFromProvider);
				filterLabels = searchAndFilterLabels;
			}
		}
		return filter.accepts(filterLabels);
	}

	@Override
	public final void clearFilter() {
		this.filter.clear();
		resetFilteredData();
	}

	private void resetFilteredData() {
		this.filteredData = null;
		this.filteredSet = null;
		sort();
	}

	/**
	 * Sorts a part of the result
	 * 
	 * @param startIndex inclusive beginning index to begin sorting at
	 * @param endIndex exclusive ending index to sort item at
	 */
	@Override
	public void sort(int startIndex, int endIndex) {
		// Does nothing until a table configuration has been set.
		if (sortable != null) {
			sortable.sort(startIndex, endIndex);
		}
	}

	/**
	 * Sorts data of the complete result
	 */
	@Override
	public void sort() {
		if (sortable != null) {
			sortable.sort();
		}
	}

	/**
	 * Performs a search operation based on the search parameters
	 * 
	 * @param params params for search
	 * @return search result object or <code>null</code>
	 */
	@Override
	public Object search(SearchTaskParams params) {
		if (searchable != null) {
			return searchable.search(params);
		}

		return null;
	}

	/**
	 * Gets list containing data on which searching will be performed
	 * @return list containing data
	 */
	protected List<T> getSearchingData() {
		return getData();
	}

	/**
	 * Applies the current filter again
	 * 
	 * @return the amount of visible objects or -1 if filter was reset
	 */
	@Override
	public final int forceFilter() {
		return applyFilter(getCurrentFilterTaskParams());
	}

	/**
	 * 
	 * @param forceFull if <code>ture</code> then filter will be applied 
	 *                  to full data model otherwise to visible elements
	 * @return the amount of visible objects or -1 if filter was reset
	 */
	@Override
	public final int forceFilter(boolean forceFull) {
		return applyFilterInternal(getCurrentFilterTaskParams(), forceFull);
	}
	
	/**
	 * Gets current filter set for dataModel
	 * @return FilterTaskParams
	 */
	@Override
	public final FilterTaskParams getCurrentFilterTaskParams() {
		return filter.getFilterTaskParams();
	}

	/**
	 * checks if the given filter is matching the currently set filter
	 * 
	 * @param filterQuery
	 * @return boolean <code>true</code> if filter is equal else <code>false</code>
	 */
	@Override
	public final boolean hasEqualFilter(String filterQuery) {
		return DefaultFilterProvider.isEqualToFilterString(this, filterQuery);
	}

	/**
	 * This data model is always filterable 
	 * @return boolean Allways <code>true</code>
	 */
	@Override
	public final boolean isFilterable() {
		return true;
	}
	
	/**
	 * gets the currently active filter
	 * 
	 * @return the filter of this data model
	 */
	public final Filter getFilter() {
		return filter;
	}

	/**
	 * returns whether there is an active filter for this model or not
	 * 
	 * @return boolean true if there is an active filter at the moment
	 */
	public final boolean isFilterActive() {
		return filter.isActive();
	}

	/**
	 * -1 means no filter result, which differs from 0, a filter that matched nothing.
	 */
	public int getFilteredItemCount() {
		if (isFilterActive()) {
			if (filteredData != null) {
				return filteredData.size();
			}
		}

		// no filtered data available
		return -1;
	}

	/**
	 * Swap elements in list
	 */
	public static <T> void swap(List<T> list, int from, int to) {
		// Throws IndexOutOfBoundsException if either index is out of range; from equal to to
		// leaves the list unchanged.
		T a = list.get(from);
		list.set(from, list.get(to));
		list.set(to, a);
	}
}
