/*
 * Implemented by contribution items that need the portlet viewer they act on, which is handed to
 * them through setViewer.
 */
package com.dynatrace.diagnostics.sdk.ui.actions;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractPortletViewer;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;

public interface DashletContributionItemInterface {

	void setViewer(final AbstractPortletViewer<? extends PortletConfig<?>, ?> portletViewer);

}
