package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.sdk.dashboard.events.PortletRequestEvent;
import com.dynatrace.diagnostics.sdk.dashboard.requests.PortletResponseInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;

import java.util.UUID;

/**
 * This is the marker interface for a dashboard manager.
 * 
 * 
 */
public interface DashboardManagerInterface extends DashboardReportingInterface {

	/**
	 * Open a dashboard.
	 * 
	 * @param dashboard
	 *            the dashboard to open
	 */
	public void openDashboard(DashboardInterface dashboard);

	/**
	 * Activate a dashboard.
	 * 
	 * @param dashboard
	 *            the dashboard
	 * @param active
	 *            true to be activated.
	 */
	public void activateDashboard(DashboardInterface dashboard, boolean active);

	/**
	 * Opens the dashboard created from the given location.
	 * 
	 * @param config
	 *            the dashboard config to be used for creating the Dashboard.
	 * @param location
	 *            the location to put the dashboard under.
	 * @return the opened dashboard.
	 */
	public DashboardInterface createAndOpenDashboard(DashboardConfig config, DashboardLocation location);

	/**
	 * brings the opened dashboard up to the first position of all dashboards.
	 * 
	 * 
	 * @param openedDashboard
	 *            the dashboard to manipulate.
	 */
	public void moveOpenedDashboardToFirstPosition(DashboardInterface openedDashboard);

	/**
	 * Closes the dashboard.
	 * 
	 * @param dashboard
	 *            the dashboard to be closed.
	 */
	public void closeDashboard(final DashboardInterface dashboard);

	/**
	 * force close the dashboard.
	 * 
	 * @param dashboard
	 *            the dashboard.
	 */
	public void forceCloseDashboard(final DashboardInterface dashboard);

	/**
	 * replaces one opened dashboard with a new dashboard.
	 * 
	 * @param original
	 *            the old dashboard.
	 * @param newDashboard
	 *            the new Dashboard.
	 */
	public void replaceDashboard(final DashboardInterface original, final DashboardInterface newDashboard);

	/**
	 * Activates the default dashboard.
	 */
	public void activateDefaultDashboard();

	/**
	 * 
	 * @return get the active dashboard.
	 */
	public DashboardInterface getActiveDashboard();

	/**
	 * 
	 * @return the currently opened dashboards.
	 */
	public DashboardInterface[] getOpenedDashboards();

	/**
	 * 
	 * @param name
	 *            the name.
	 * @param location
	 *            the location.
	 * @return true if there exists an opened dashboard configuration with the
	 *         given name and location.
	 */
	public boolean isDashboardOpened(String name, DashboardLocation location);
	
	/**
	 * 
	 * gives the dashboard with the given name and location if it is opened.
	 * 
	 * @param name
	 *            the name of the dashboard search
	 * @param location
	 *            the location of the dashboard search.
	 * @return the matching opened dashboard, null if not opened.
	 */
	public DashboardInterface getOpenedDashboard(String name, DashboardLocation location);

	/**
	 * returns the opened dashboard which has the given id, if it is open.
	 * 
	 * @param id
	 *            the id of the dashboard.
	 * @return null, if no such dashboard is opened.
	 */
	public DashboardInterface getOpenedDashboard(UUID id);

	/**
	 * 
	 * @return Returns the default dashboard.
	 */
	public DashboardInterface getDefaultDashboard();

	/**
	 * Searches for an open portlet with the given id.
	 * 
	 * @param portletConfig
	 *            the configuration
	 * @param portletId
	 *            the portlet id.
	 * @return the portlet if found, else null.
	 */
	public PortletInterface findOpenPortlet(PortletConfig<?> portletConfig, UUID portletId);

	/**
	 * create a new, empty, unsaved dasboard.
	 * 
	 * @return the new Dashboard if created, else null
	 */
	public DashboardInterface createNewDashboard();

	/**
	 * 
	 * returns the default dashboard config.
	 * 
	 * @return the default dashboard config.
	 */
	public DashboardConfig createDefaultDashboardConfig();

	/**
	 * Resets the content of the active dashboard to its default dashboard.
	 */
	public void resetActiveDashboard();

	/**
	 * reset the given dashboard to its default.
	 * 
	 * @param dashboard
	 *            the dashboard to reset.
	 */
	public void reset(final DashboardInterface dashboard);

	/**
	 * This resets the dashboard and returns a newly loaded Dashboard from the
	 * original source.
	 * 
	 * @param dashboard
	 *            the dashboard to reset
	 * @param dashboardStateMemento
	 *            the dashboardStateMemento
	 * @return the newly loaded dashboard or the bestMatching dashboard on
	 *         resolution fails.
	 */
	public DashboardInterface reset(final DashboardInterface dashboard, MementoInterface dashboardStateMemento);
	

	/** {@inheritDoc} */
	@Override
	public boolean handlePortletResponse(PortletRequestEvent portletRequestEvent, PortletResponseInterface response);

	/**
	 * Gets the active Portlet of the activeDashbaord.
	 * 
	 * @return the active portlet.
	 */
	public PortletInterface getActivePortlet();

	/**
	 * Gets the active PortletViewer of the active dashboard.
	 * 
	 * @return the active portlet viewer.
	 */
	public AbstractPortletViewer<?, ?> getActivePortletViewer();

	/**
	 * sets the ActiveView for the activeDashbaord.
	 * 
	 * @param activeView
	 *            the view.
	 */
	public void setActivePortletViewer(AbstractPortletViewer<?, ?> activeView);

	/**
	 * 
	 * @return true, if the given dashboard's uuid is the uuid of the
	 *         activeDashboard.
	 */
	public boolean isRelatedToActiveDashboard(final String dashboardUuid);

	/**
	 * 
	 * @return true, if the active dashboard is the default one.
	 */
	public boolean isZeroDashboardActive();

	/**
	 * 
	 * @param portletUUID
	 *            the unique id of the portlet.
	 * @return true if a portletViewer is currentrently loading data.
	 */
	public boolean isPortletRefreshing(UUID portletUUID);

	/**
	 * dump previously loaded zero dashboard to specified location
	 * 
	 * @param newZeroDashboard
	 *            to be used as new zero dashboard
	 */
	public void dumpOldZeroDashboard(DashboardInterface newZeroDashboard);

	/**
	 * Tells whether a given thread is the UI thread.
	 */
	public static interface RequiresRefreshThreadInspector {
		
		/**
		 * Checks whether the given thread is the UI thread.
		 */
		boolean isUiThread(Thread thread);
	}
}
