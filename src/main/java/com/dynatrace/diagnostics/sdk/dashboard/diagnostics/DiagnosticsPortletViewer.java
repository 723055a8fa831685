package com.dynatrace.diagnostics.sdk.dashboard.diagnostics;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractPortletViewer;
import com.dynatrace.diagnostics.sdk.dashboard.DataProviderInterface;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.dashboard.PortletInterface;
import com.dynatrace.diagnostics.sdk.dashboard.ViewerControllerInterface;

/**
 * This is an abstract class for a viewer to view the results of processing a Diagnostics profile.
 */
public abstract class DiagnosticsPortletViewer<PC extends PortletConfig<?>, DPI extends DataProviderInterface> extends
	AbstractPortletViewer<PC, DPI> {

	/**
	 * Constructs a new DiagnosticsPortletViewer
	 * 
	 * @param portlet
	 *            The underlying portlet
	 * @param viewerController
	 *            The viewer controller
	 */
	public DiagnosticsPortletViewer(PortletInterface portlet, ViewerControllerInterface viewerController) {
		super(portlet, viewerController);
	}
}
