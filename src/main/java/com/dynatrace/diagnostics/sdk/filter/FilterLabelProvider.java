package com.dynatrace.diagnostics.sdk.filter;

import java.util.List;

/**
 * FilterLabelProvider can be implemented by a label provider to supply the
 * strings an element is matched against when filtering.
 */
public interface FilterLabelProvider<T> {

	/**
	 * Retrieve a list of labels depicted for this element - each of these will be searched separately
	 * 
	 * @param element
	 * @return List of labels
	 */
	public List<String> getLabelsForSearchAndFilter(T element);
	
}
