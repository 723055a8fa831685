/*
 * Base class for tree structure builders. It gives null or empty defaults for the tooltip, hidden
 * columns, image and search labels. Node lookup is delegated to the TreeNodeAccess passed to
 * setTreeNodeAccess. Subclasses supply the id, the label and the build step.
 */
package com.dynatrace.diagnostics.sdk.ui.components.tree;

import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfigurationProvider;

import java.util.Collections;
import java.util.List;

public abstract class AbstractTreeStructureBuilder<T> implements TreeNodeAccess<T> ,  TreeStructureBuilder<T> {

	private TreeNodeAccess<T> treeNodeAccess;

	/** The table configuration of the tree this builder builds for; null until a TreeController adds it. */
	protected TableConfigurationProvider tableConfigurationProvider;
	
	@Override
	public abstract String getId();

	public abstract String getLabel();
	
	public final void setTreeNodeAccess(TreeNodeAccess<T> treeNodeAccess) {
		this.treeNodeAccess = treeNodeAccess;
	}

	public void setTableConfigurationProvider(TableConfigurationProvider tableConfigurationProvider) {
		this.tableConfigurationProvider = tableConfigurationProvider;
	}

	public TreeNodeInterface resolveTreeNode(T data) {
		// Returns null instead of failing while no TreeNodeAccess has been set, or when it was set
		// to null.
		return treeNodeAccess != null ? treeNodeAccess.resolveTreeNode(data) : null;
	}
	
	/**
	 * default implementation
	 */
	public String getToolTipText() {
		return null;
	}

	/**
	 * default implementation
	 */
	public int[] getColumnIndicesToHide() {
		return null;
	}

	public ImageReference getImage() {
		return null;
	}

	public List<String> getLabelsForSearchAndFilter(T data) {
		return Collections.emptyList();
	}

	public String toString() {
		// Joins the id with Object's default string, so a FlatStructureBuilder prints as "flat - "
		// followed by its class name and hash.
		return getId() + " - " + super.toString();
	}

}
