/*
 * Contract for a strategy that turns a collection of elements into nodes under a given root. It
 * also supplies the id, label, tooltip, image, hidden columns and filter labels used to offer and
 * show the structure.
 */
package com.dynatrace.diagnostics.sdk.ui.components.tree;

import com.dynatrace.diagnostics.sdk.datamodel.DataModelSourceProvider;
import com.dynatrace.diagnostics.sdk.filter.FilterLabelProvider;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;

import java.util.Collection;
import java.util.Comparator;

public interface TreeStructureBuilder<T> extends FilterLabelProvider<T> {
	
	public String getId();
	
	public String getLabel();
	
	public String getToolTipText();
	
	public ImageReference getImage();
	
	/**
	 * Adds nodes below root through the factory; the data model source provider is passed along
	 * for builders that need it.
	 */
	public void build(Collection<T> elements, TreeNodeInterface root, TreeNodeFactory<T> factory, DataModelSourceProvider<T> dataModelSourceProvider);
	
	public int[] getColumnIndicesToHide();
	
	/**
	 * True if the builder sorted the tree itself; by default the caller sorts.
	 */
	public default boolean handleSorting(TreeNodeInterface root, Comparator<TreeNodeInterface> comparator) {
		// Returning false leaves sorting of the built tree to the caller with the given
		// comparator.
		return false;
	}
	
	public void setTreeNodeAccess(TreeNodeAccess<T> familyTreeElementInstanceAccess);
	
}
