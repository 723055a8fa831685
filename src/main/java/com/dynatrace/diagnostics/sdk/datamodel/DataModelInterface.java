package com.dynatrace.diagnostics.sdk.datamodel;

import com.dynatrace.diagnostics.sdk.filter.FilterProvider;
import com.dynatrace.diagnostics.sdk.search.Searchable;
import com.dynatrace.diagnostics.sdk.sort.Sortable;

/**
 * This interface is an abstract layer between SDK classes and sensor data
 * <p>Generic Type T contains data. Can be a collection, map etc.
 *
 * @param <T>
 */
public interface DataModelInterface<T> extends FilterProvider, Searchable, Sortable {
	
	/**
	 * Set object inside the data model.
	 * Sensor has to ensure that object will be an appropriate structure.
	 * 
	 * @param data
	 */
	void setData(T data);
	
	/**
	 * Get object containing data inside the data model
	 * 
	 * @return T
	 */
	T getData();
	
	/**
	 * Returns all data Objects in a list
	 * 
	 * @return Object[]
	 */
	Object[] getDataObjects();

	/**
	 * Clears data inside the data model
	 */
	void clear();
	
	/**
	 * Get number of elements in data model
	 * @return int
	 */
	int size();
	
	/**
	 * Return data model's unique identifier
	 *
	 * @return String model's identifier
	 */
	String getIdentifier();
	
}
