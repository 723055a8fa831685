/*
 * Lets an implementor append its own entries to a given JFace menu.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

import org.eclipse.jface.action.IMenuManager;

public interface MenuManagerAppender {
	public void appendMenu(IMenuManager manager);
}
