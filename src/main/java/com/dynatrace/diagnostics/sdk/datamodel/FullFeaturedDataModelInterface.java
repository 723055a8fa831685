package com.dynatrace.diagnostics.sdk.datamodel;

import com.dynatrace.diagnostics.sdk.filter.FilterLabelProvider;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * This interface is an extension of DataModelInterface and is a basic Interface for used by SDK View components
 * <p>Sensors can extend this interface to achieve more flexibility.
 *
 * @param <T>
 */
public interface FullFeaturedDataModelInterface<T> extends DataModelInterface<Collection<T>>, DataModelSourceProvider<T> {
	
	/**
	 * Sets a collection of selected objects
	 * 
	 * @param selectedObjects collection of selected objects
	 */
	void setSelectedObjects(Collection<T> selectedObjects);

	/**
	 * Set list content of the {@link FullFeaturedDataModelInterface}.<br>
	 * If <code>keepFiltering</code> is <b>true</b> then data will filtered
	 * immediately if there is an active filter
	 * 
	 * @param data the list
	 * @param keepFiltering flag to enable/disable keeping of filtering
	 */
	void setData(Collection<T> data, boolean keepFiltering);
	
	/**
	 * Gets current visible data (filtered)
	 * @return list containing all elements filtered if necessary
	 */
	List<T> getData();
	
	/**
	 * Retrieves filtered visible objects
	 * <p><b>Important:</b> Set can only be used as a lookup object to check against an object or list of objects 
	 * 
	 * @return Set all filtered elements of the table or <code>null</code> if not supported
	 */
	Set<T> getFilteredSet();
	
	/**
	 * This method is intended to check for the definite existence of the
	 * parameter as a visible element in the table model. This model is able to
	 * identify the given object in the visible result.
	 * <p><b>Important:</b> Elements can only be compared using their identity
	 * <p>In addition this method provides the possibility to check for the absence of the (column configured) key object. 
	 * (meaning: provided object represents another view of the same key object)
	 * Elements are tested on the data of the cells for a match.
	 * <p>This behavior means, that two cells with the same data can be uniquely identified through their content 
	 * and do not need to be further discriminated.
	 * 
	 * @see Tables#findMatchingObject(Object, List, com.dynatrace.diagnostics.sdk.ui.components.table.TableColumns)
	 * 
	 * @param element object to test
	 * @return <code>true</code> if target model contains a sufficient equivalent of the test object 
	 */
	boolean isMatchingFilter(T element);
	
	/**
	 * Sets the label provider for labels to be included when matching against filter queries 
	 * @param labelProvider
	 */
	void setFilterLabelProvider(FilterLabelProvider<T> labelProvider);

	/**
	 * Creates a lookup collection that has already checked all parent
	 * objects and is synchronized against the {@link #setData(Collection)}
	 * 
	 * @return Set lookup collection containing all elements at time of invocation
	 *         or <code>null</code> if creation isn't supported by subclass
	 */
	Set<T> createLookupSet();

}
