package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.sdk.dashboard.events.DashboardEventPostInterface;
import com.dynatrace.diagnostics.sdk.dashboard.events.DashboardRequestEvent;
import com.dynatrace.diagnostics.sdk.dashboard.events.PortletResponseHandlerInterface;
import com.dynatrace.diagnostics.sdk.events.InteractionRefreshEvent;
import com.dynatrace.diagnostics.sdk.events.RefreshEvent;

/**
 * Public API interface for functionalities that allow interaction between user's dashlet plugin and the dashboard.
 *
 */
public interface DashboardReportingInterface extends DashboardEventPostInterface<DashboardRequestEvent>, PortletResponseHandlerInterface {

	/**
	 * Creates and activates a dashboard dynamically.
	 *
	 * @param dashboardConfig the object describing the configuration of the dashboard that will be created.
	 *
	 * @return the reference to the dashboard image that has just been created and activated
	 */
	public DashboardInterface createAndActivateDashboard(DashboardConfig dashboardConfig);


	/**
	 * Creates and activates a dashboard dynamically with the indicated DashboardLocation parameter within the hierarchy (root, group, or dashboard).
	 *
	 * @param dashboardConfig the object describing the configuration of the dashboard that will be created
	 * @param dashboardLocation the DashboardLocation where the dashboard will be created
	 *
	 * @return the reference to the dashboard image that has just been created and activated
	 */
	public DashboardInterface createAndActivateDashboard(DashboardConfig dashboardConfig, DashboardLocation dashboardLocation);


	/**
	 * Checks if a dashboard name is valid and available for use.
	 *
	 * @param dashboardConfig the dashboard configuration being validated
	 */
	public void validateDashboardName(DashboardConfig dashboardConfig);


	/**
	 * Activates a dashboard in the current working perspective of the client.
	 *
	 * @param dashboard dashboard that should be activated
	 */
	public void activateDashboard(DashboardInterface dashboard);


	/**
	 * Refreshes the data in the active dashboard by forwarding the {@link RefreshEvent} instance.
	 *
	 * @param refreshEvent the event that needs to be posted
	 */
	public void refreshActiveDashboardData(RefreshEvent refreshEvent);

	/**
	 * Refreshes the data in the active dashboard by forwarding the RefreshEvent instance.
	 * 
	 * @param refreshEvent RefreshEvent instance that will be delivered to the portlets
	 * @param portlets set of portlets selected by the user
	 */
	public void refreshActiveDashboardData(RefreshEvent refreshEvent, PortletInterface... portlets);
	
	/**
	 * Refreshes the data in the active dashboard based on the given InteractionRefreshEvent.
	 * 
	 *  @param interactionRefreshEvent InteractionRefreshEvent instance that will be delivered to all portlets belonging to the active dasboard
	 *  @return true if at least one of the filters requires refresh, false otherwise.
	 */
	public boolean refreshActiveDashboardDataByInteraction(InteractionRefreshEvent interactionRefreshEvent);
}
