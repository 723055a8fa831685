/*
 * Extends the action service with delete, copy and paste actions, plus settable slots for the
 * objects that the copy and paste operations work on.
 */
package com.dynatrace.diagnostics.sdk.ui.actions;

import com.dynatrace.diagnostics.sdk.dashboard.copypaste.CopySupportingInterface;
import com.dynatrace.diagnostics.sdk.dashboard.copypaste.PasteSupportingInterface;

public interface ExtendedActionService extends ActionService {
	public AbstractAction getDeleteAction();

	public AbstractAction getCopyAction();

	public AbstractAction getPasteAction();

	public CopySupportingInterface getCopySupportingObject();

	public void setCopySupportingObject(CopySupportingInterface copySupportingObject);

	public PasteSupportingInterface getPasteSupportingObject();

	public void setPasteSupportingObject(PasteSupportingInterface pasteSupportingObject);
}
