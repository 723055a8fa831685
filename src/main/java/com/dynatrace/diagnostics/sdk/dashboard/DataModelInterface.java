/*
 * A data model holds one typed data object and returns it as an object array, with size, sorting
 * and an identifier, plus filtering from FilterProvider.
 */
package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.sdk.ui.components.filter.FilterProvider;

import java.util.Comparator;

public interface DataModelInterface<T> extends FilterProvider {

	public void setData(T data);

	public T getData();

	public Object[] getDataObjects();

	public void clear();

	public int size();

	public void sort(Comparator<?> comparator);

	public String getIdentifier();

}
