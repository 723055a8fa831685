package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.sdk.dashboard.dashletwarnings.AbstractDashletWarning;
import com.dynatrace.diagnostics.sdk.ui.actions.AbstractAction;

/**
 * Handles all PortletType specific creations of dashlet warnings
 */
public abstract class PortletMessageHandler {

	/**
	 * Creates an action for a certain warning. Can return null, if an Action is not
	 * wanted
	 * 
	 * @param viewer
	 *            the viewer by which the warning has been generated
	 * @param warning
	 *            the warning that has been generated
	 * @return the generated action or null if no action shall be created
	 */
	public abstract <PC extends PortletConfig<?>, DPI extends DataProviderInterface> AbstractAction createAction(
			AbstractPortletViewer<PC, DPI> viewer, AbstractDashletWarning warning);
}
