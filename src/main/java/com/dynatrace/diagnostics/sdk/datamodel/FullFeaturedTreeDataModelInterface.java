package com.dynatrace.diagnostics.sdk.datamodel;

import com.dynatrace.diagnostics.sdk.ui.components.tree.TreeNodeInterface;

import java.util.Collection;

/**
 * This interface is an extension of {@link FullFeaturedDataModelInterface} 
 * and is a basic Interface for SDK View components
 * <p>Sensors can extend this interface to achieve more flexibility.
 * 
 *
 */
public interface FullFeaturedTreeDataModelInterface<T> extends FullFeaturedDataModelInterface<T>  {
	
	/**
	 * Return the root tree node for TableTreeViewer
	 * 
	 * @return TreeNode, the root node
	 */
	TreeNodeInterface getRootNode();

	/**
	 * Set the root tree node for TableTreeViewer
	 * 
	 * @param rootNode the root node
	 */
	void setRootNode(TreeNodeInterface rootNode);

	/**
	 * Add expanded object to TableTreeViewer. Due to a synchronization issue, the nested objects will also be stored.
	 * 
	 * @param element the expanded object
	 */
	void addExpandedObject(T element);

	/**
	 * Remove expanded object from TableTreeViewer
	 * 
	 * @param element
	 */
	void removeExpandedObject(T element);

	/**
	 * Clear expanded objects in TableTreeViewer
	 */
	void clearExpandedObjects();

	/**
	 * Get all expanded objects of TableTreeViewer
	 * 
	 * @return expanded objects
	 */
	Collection<T> getExpandedObjects();
	
	/**
	 * Adds a check box to a TableTreeViewer
	 * 
	 * @param object check box to add
	 */
	void addCheckedObject(T object);
	
	/**
	 * Removes a check box from a TableTreeViewer
	 * 
	 * @param object check box to remove
	 */
	void removeCheckedObject(T object);
	
	/**
	 * Gets all check boxes that are checked from a TableTreeViewer
	 * @return Collection with checked objects - this collection is synchronized for read/write access
	 */
	Collection<T> getCheckedObjects();
	
	/**
	 * Reports whether o is in the expanded set that addExpandedObject and removeExpandedObject
	 * keep up to date.
	 */
	boolean isExpanded(T o);
	/**
	 * Reports whether o is among the objects added by addCheckedObject and not since removed.
	 */
	boolean isChecked(T o);
}
