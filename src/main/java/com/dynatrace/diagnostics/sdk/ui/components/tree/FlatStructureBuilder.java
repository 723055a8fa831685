/*
 * Builds a flat structure in which each element becomes a direct child of the root, in the
 * collection's iteration order, with no grouping. Its id is "flat". The hidden columns are
 * whatever array was last set, and null by default.
 */
package com.dynatrace.diagnostics.sdk.ui.components.tree;

import com.dynatrace.diagnostics.sdk.datamodel.DataModelSourceProvider;
import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;

import java.util.Collection;

public class FlatStructureBuilder<T> extends AbstractTreeStructureBuilder<T> {

	public static final String STRUCTURE_BUILDER_ID = "flat"; //$NON-NLS-1$
	
	private int[] columnIndicesToHide = null;
	
	public String getLabel() {
		return Messages.FlatStructureBuilder_LABEL_FLAT;
	}

	@Override
	public String getId() {
		return STRUCTURE_BUILDER_ID;
	}

	public ImageReference getImage() {
		return ImageManager.instance().getImageReference("flat.gif"); //$NON-NLS-1$
	}

	public void build(Collection<T> elements, TreeNodeInterface root, TreeNodeFactory<T> factory, DataModelSourceProvider<T> dataModelSourceProvider) {
		// The factory's createNode sets each element as node data; the data model source provider
		// is not used, and duplicate elements become duplicate sibling nodes.
		for (Object data : elements) {
			root.addChild(factory.createNode(data));
		}
	}

	@Override
	public int[] getColumnIndicesToHide() {
		return columnIndicesToHide;
	}

	public void setColumnIndicesToHide(int[] columnIndicesToHide) {
		this.columnIndicesToHide = columnIndicesToHide;
	}

}
