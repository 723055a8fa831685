package com.dynatrace.diagnostics.sdk.ui.suppression;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractSourceReference;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardConfig;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardInterface;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;

import java.util.Collection;

/**
 * SuppressionHandlerFactory to create SuppressionHandlers
 */
public interface SuppressionHandlerFactory {
	
	/**
	 * Creates and returns SuppressionHandler with basic supports
	 * @return SuppressionHandler
	 */
	SuppressionHandler createBasic();
	
	/**
	 * Creates and returns strict SuppressionHandler
	 * @return SuppressionHandler
	 */
	SuppressionHandler createStrict();
	
	/**
	 * Creates and returns SuppressionHandler for active dashboard
	 * @return SuppressionHandler
	 */
	SuppressionHandler createForActiveDashboard();
	
	/**
	 * Builds a handler scoped to a single portlet configuration.
	 */
	SuppressionHandler createForPortletConfig(PortletConfig<?> portletConfig);
	
	/**
	 * Builds a handler scoped to a dashboard configuration.
	 */
	SuppressionHandler createForDashboardConfig(DashboardConfig dashboardConfig);
		
	/**
	 * Builds a handler scoped to one dashboard instance.
	 */
	SuppressionHandler createForDashboard(DashboardInterface dashboard);
	
	/**
	 * Builds one handler covering all of the given dashboards together.
	 */
	SuppressionHandler createForDashboards(Collection<DashboardInterface> dashboards);
	
	/**
	 * Builds a handler scoped to a source reference.
	 */
	SuppressionHandler createForSourceReference(AbstractSourceReference sourceReference);
	
}
