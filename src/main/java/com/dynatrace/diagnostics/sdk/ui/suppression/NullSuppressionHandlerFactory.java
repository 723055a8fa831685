/*
 * Every factory method ignores its argument and returns a new NullSuppressionHandler, so callers
 * get a handler that allows everything whatever dashboard, portlet config, source reference or
 * strictness they ask for. Each call creates a fresh instance, but the instances hold no state and
 * behave identically.
 */
package com.dynatrace.diagnostics.sdk.ui.suppression;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractSourceReference;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardConfig;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardInterface;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;

import java.util.Collection;

/**
 * NullSuppressionHandlerFactory returns null-implementation of SuppressionHandler
 */
public class NullSuppressionHandlerFactory implements SuppressionHandlerFactory {

	@Override
	public SuppressionHandler createForPortletConfig(PortletConfig<?> portletConfig) {
		return new NullSuppressionHandler();
	}

	@Override
	public SuppressionHandler createForDashboardConfig(DashboardConfig dashboardConfig) {
		return new NullSuppressionHandler();
	}

	@Override
	public SuppressionHandler createForDashboard(DashboardInterface dashboard) {
		return new NullSuppressionHandler();
	}
	
	@Override
	public SuppressionHandler createForDashboards(Collection<DashboardInterface> dashboards) {
		return new NullSuppressionHandler();
	}

	@Override
	public SuppressionHandler createForActiveDashboard() {
		return new NullSuppressionHandler();
	}

	@Override
	public SuppressionHandler createForSourceReference(AbstractSourceReference sourceReference) {
		return new NullSuppressionHandler();
	}

	@Override
	public SuppressionHandler createBasic() {
		return new NullSuppressionHandler();
	}

	/**
	 * Strict and basic requests yield the same permissive handler here.
	 */
	@Override
	public SuppressionHandler createStrict() {
		return new NullSuppressionHandler();
	}

}
