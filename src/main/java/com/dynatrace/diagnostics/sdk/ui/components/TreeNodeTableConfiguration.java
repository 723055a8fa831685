/*
 * Adapts the single-column table configuration to tree nodes. Each object-level hook is final and
 * forwards to a node-level method that subclasses may override. By default a row shows the node's
 * name, image, font and color, has no background color of its own, and is sorted by name through
 * CompareUtils.compareString.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.font.FontDescriptor;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.sdk.ui.components.table.SingleColumnTableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.components.tree.TreeNodeInterface;
import com.dynatrace.diagnostics.sdk.ui.utils.CompareUtils;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;
import com.dynatrace.diagnostics.util.ui.RgbColor;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
public class TreeNodeTableConfiguration<T extends TreeNodeInterface> extends SingleColumnTableConfiguration<T> {

	/**
	 * Final, so that subclasses customize only through the node-level methods below.
	 */
	@Override
	protected final Object getValueForObject(T object) {
		return getValueForNode(object);
	}

	@Override
	protected final ImageReference getImageReferenceForObject(T object) {
		return getImageReferenceForNode(object);
	}

	@Override
	protected final FontDescriptor getFontDescriptorForObject(T object) {
		return getFontDescriptorForNode(object);
	}

	@Override
	protected final RgbColor getForegroundColorForObject(T object) {
		return getForegroundColorForNode(object);
	}

	@Override
	protected final RgbColor getBackgroundColorForObject(T object) {
		return getBackgroundColorForNode(object);
	}

	@Override
	protected final int compareObjects(T object1, T object2) {
		return compareNodes(object1, object2);
	}

	protected Object getValueForNode(T node) {
		return node.getName();
	}

	protected ImageReference getImageReferenceForNode(T node) {
		return node.getImage();
	}

	protected FontDescriptor getFontDescriptorForNode(T node) {
		return node.getFont();
	}

	protected RgbColor getForegroundColorForNode(T node) {
		return node.getColor();
	}

	/**
	 * Returning null supplies no node-specific background color.
	 */
	protected RgbColor getBackgroundColorForNode(T node) {
		return null;
	}

	/**
	 * Orders rows by node name alone, so nodes with equal names compare according to
	 * compareString's result for equal strings.
	 */
	protected int compareNodes(T node1, T node2) {
		return CompareUtils.compareString(node1.getName(), node2.getName());
	}

	/**
	 * Copies are created as a plain TreeNodeTableConfiguration, not as the runtime subclass.
	 */
	@Override
	protected AbstractStatefulObject createInstanceForCopy() {
		return new TreeNodeTableConfiguration<T>();
	}
}
