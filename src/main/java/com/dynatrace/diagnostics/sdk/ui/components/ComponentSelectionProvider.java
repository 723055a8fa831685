package com.dynatrace.diagnostics.sdk.ui.components;

import java.util.Collection;
import java.util.List;

/**
 * 
 * During the configuration of a widget (e.g. table view, table, list) we have to know what is selected. It is also important, that all widgets, 
 * which can be created in this context in a unified way returns the current selection.
 * This interface helps to do that.
 * 
 *
 */
public interface ComponentSelectionProvider<T> {
	/**
	 * Returns the number of selected items contained in the receiver.
	 * @return the number of selected items
	 */
	int getSelectionCount();
	
	/**
	 * Returns the zero-relative indices of the items which are
	 * currently selected in the receiver.  The order of the indices is unspecified.
	 * The array is empty if no items are selected.
	 * @return the array of indices of the selected items
	 */
	public int[] getSelectionIndices();

	/**
	 * Returns the single selected object or <code>null</code>
	 * if there is no or there are more than one or the selection is <code>empty</code>.
	 * @return the single selected object
	 */
	T getSelectedObject();
	
	/**
	 * Returns the list of current selected objects. If there is no selection,
	 * the returned list is empty. 
	 * @return the current selection
	 */
	List<T> getSelectedObjects();
	
	
	/**
	 * 
	 * Sets/adds the specified <code>object</code> into the selection.
	 * If object is <code>null</code> then an empty selection is set.
	 * Passed object must be contained by the viewer's contents, i.e.
	 * a selection must be done by passing an existing object.
	 * Change of selection may notify its listeners
	 * @param object the object to be set
	 */
	void setSelectedObject(final T object);
	
	/**
	 * 
	 * Sets/adds the specified <code>object</code> into the selection.
	 * If object is <code>null</code> then an empty selection is set.
	 * Passed object must be contained by the viewer's contents, i.e.
	 * a selection must be done by passing an existing object
	 * @param object the object to be set
	 * @param fireSelectionChangeEvent <code>true</code>, if change of selection notifies its listeners. 
	 * 		<code>false</code>, otherwise.
	 */
	void setSelectedObject(final T object, boolean fireSelectionChangeEvent);
	
	/**
	 * 
	 * Sets/adds the specified list of  <code>objects</code> into the selection.
	 * If an empty list is specified then an empty selection is set.
	 * Passed objects must exist in the viewer's contents
	 * @param objects the objects to be set
	 */
	void setSelectedObjects(final Collection<T> objects);
	

	/**
	 * 
	 * Sets/adds the specified list of  <code>objects</code> into the selection.
	 * If an empty list is specified, this <strong>does also</strong> call the selection listener.
	 * 
	 * Passed objects must exist in the viewer's contents
	 * @param objects the objects to be set
	 * @param fireSelectionChangeEvent true, if change of selection notifies its listeners. false, otherwise.
	 */
	void setSelectedObjects(final Collection<T> objects, final boolean fireSelectionChangeEvent);
	
	/**
	 * Sets empty selection.
	 */
	void setEmptySelection();
	
	/**
	 * Selects all the elements.
	 */
	void setFullSelection();
}
