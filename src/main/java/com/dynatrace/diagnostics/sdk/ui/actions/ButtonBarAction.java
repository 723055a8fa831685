/*
 * An action that can be bound to an SWT button and shown or hidden through its active flag.
 */
package com.dynatrace.diagnostics.sdk.ui.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Button;

public interface ButtonBarAction extends IAction {
	public String getImageName();

	public Button getButtonControl();

	public void setButtonControl(final Button button);

	public void setActive(final boolean active);

	public boolean isActive();
}
