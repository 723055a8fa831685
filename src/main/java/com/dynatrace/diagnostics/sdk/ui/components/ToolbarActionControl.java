package com.dynatrace.diagnostics.sdk.ui.components;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * Base class for toolbar controls that are bound to an action.
 */
public abstract class ToolbarActionControl extends Canvas {

	/**
	 * Subclasses bind an action through setAction and identify themselves for toolbars through
	 * tag.
	 */
	public ToolbarActionControl(Composite parent, int style) {
		super(parent, style);
	}

	/**
	 * Sets {@link IAction}
	 *
	 * @param action
	 */
	public abstract void setAction(IAction action);

	/**
	 * Add a tag to the toolbar item.
	 *
	 * @param id
	 *            The id of the toolbar item
	 */
	public abstract void tag(String id);

}
