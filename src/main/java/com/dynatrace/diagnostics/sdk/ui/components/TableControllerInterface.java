package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.datamodel.DataModelInterface;

import java.util.Collection;
import java.util.List;

/**
 * Controller binding a collection of T to a table, either straight or through a data model.
 */
public interface TableControllerInterface<T> extends VirtualComponentInterface<T> {

	/**
	 * Method sets instance of dataModel to the controller.
	 * 
	 * @param dataModel
	 *            instance of DataModelInterface
	 */
	public void setDataModel(DataModelInterface<Collection<T>> dataModel);

	/**
	 * Method sets data to the controller. These data will be binded with
	 * component afterwards.
	 * 
	 * @param data
	 */
	public void setData(Collection<T> data);

	/**
	 * Method returns list of currently binded data.
	 * 
	 * @return List<T>
	 */
	public List<T> getData();

	/**
	 * Method removes all items from the table (and their bindings).
	 */
	public void clearData();

	/**
	 * Packs the table columns.
	 */
	public void packColumns();
}
