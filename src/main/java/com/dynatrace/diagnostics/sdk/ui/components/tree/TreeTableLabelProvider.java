package com.dynatrace.diagnostics.sdk.ui.components.tree;

import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfigurationLabelProvider;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider which provide access to a TableConfiguration Column based label provider
 *
 */
public class TreeTableLabelProvider extends TableConfigurationLabelProvider {

	/**
	 * Constructor for a default label provider with no configuration
	 */
	public TreeTableLabelProvider() {
		super();
	}

	/**
	 * Constructor with a provided {@link TableConfiguration}
	 *
	 * @param tableConfiguration the table configuration to use for styling elements.
	 */
	public TreeTableLabelProvider(TableConfiguration<?> tableConfiguration) {
		super(tableConfiguration);
	}

	@Override
	public String getColumnText(Object obj, int index) {
		// Every element is unwrapped from its node before reaching the table provider, so each
		// element must be a TreeNodeInterface.
		return super.getColumnText(getData(obj), index);
	}

	@Override
	public Image getColumnImage(Object obj, int index) {
		return super.getColumnImage(getData(obj), index);
	}

	@Override
	public Color getForeground(Object obj, int columnIndex) {
		return super.getForeground(getData(obj), columnIndex);
	}

	@Override
	public Color getBackground(Object element, int columnIndex) {
		return super.getBackground(getData(element), columnIndex);
	}

	/**
	 * Gets the data from a generic TreeNodeInterface Object.
	 */
	private Object getData(Object obj) {
		// A non-node element throws ClassCastException; null data is passed on unchanged.
		TreeNodeInterface treeNodeInterface = (TreeNodeInterface) obj;
		return treeNodeInterface.getData();
	}
}
