package com.dynatrace.diagnostics.sdk.datamodel;

import java.util.Collection;

/**
 * Data models should implement this to give ability to fetch source date
 * 
 *
 * @param <T> type of source data
 */
public interface DataModelSourceProvider<T> {
	
	/**
	 * Gets source data of data model
	 * @return Collection
	 */
	Collection<T> getSourceData();

}
