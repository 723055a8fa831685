/*
 * Lets the table label logic render tree rows by unwrapping each TreeNodeInterface to its data
 * object before delegating. Client code then sees only row data, never tree nodes. The only
 * tree-specific rule is foreground color: a color set on the node itself wins over the one the
 * table logic would choose.
 */
package com.dynatrace.diagnostics.sdk.ui.components.internal;

import com.dynatrace.diagnostics.sdk.font.FontDescriptor;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.sdk.ui.components.ControlWrapperInterface;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.components.tree.TreeNodeInterface;
import com.dynatrace.diagnostics.util.ui.RgbColor;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Item;

class TreeComponentLabelProvider<T> extends TableComponentLabelProvider<T> {
	TreeComponentLabelProvider(TableConfiguration<T> configuration,
			ControlWrapperInterface<? extends Composite, ? extends Item> controlWrapper) {
		super(configuration, controlWrapper);
	}
	
	/* This is a bridge between TableComponent and TreeComponent. It is important
	 * that when we render something inside TreeComponent we don't pass TreeNodeInterface to the client. */
	private Object castElement(Object element) {
		// Assumes every element is a TreeNodeInterface; any other element fails the cast.
		return asTreeNode(element).getData();
	}

	private TreeNodeInterface asTreeNode(Object element) {
		return (TreeNodeInterface) element;
	}
	
	
	@Override
	protected String getObjectText(Object element, int columnIndex) {
		return super.getObjectText(castElement(element), columnIndex);
	}

	@Override
	protected final ImageReference getObjectImageReference(Object element, int columnIndex) {
		return super.getObjectImageReference(castElement(element), columnIndex);
	}
	
	@Override
	protected final RgbColor getObjectForeground(Object element, int columnIndex) {
		// check node color
		RgbColor nodeColor = getNodeColor(element);
		if (nodeColor != null) {
			return nodeColor;
		}
		
		// use parent's color
		return super.getObjectForeground(castElement(element), columnIndex);
	}

	@Override
	protected final RgbColor getObjectBackground(Object element, int columnIndex) {
		return super.getObjectBackground(castElement(element), columnIndex);
	}

	@Override
	protected final FontDescriptor getObjectFont(Object element, int columnIndex) {
		return super.getObjectFont(castElement(element), columnIndex);
	}
	
	private RgbColor getNodeColor(Object element) {
		return asTreeNode(element).getColor();
	}
}
