package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.sdk.dashboard.events.PortletRequestEvent;
import com.dynatrace.diagnostics.sdk.dashboard.internal.AnalyzerJobResult;
import com.dynatrace.diagnostics.sdk.dashboard.nexus.NexusAdapterProvider;
import com.dynatrace.diagnostics.sdk.dashboard.requests.PortletRequestInterface;
import com.dynatrace.diagnostics.sdk.dashboard.requests.PortletResponseInterface;
import com.dynatrace.diagnostics.sdk.events.RefreshEvent;

import java.util.Map;

/**
 * A PortletInterface contains informations for displaying certain content (i.e.
 * a chart) with a certain configuration. The X-values to be used by the
 * configuration may be retrieved by a related dashboard.
 */
public interface PortletInterface extends DashboardPartInterface, NexusAdapterProvider {

	/**
	 * Returns the configuration for this portlet.
	 * 
	 * @return the configuration for this portlet.
	 */
	PortletConfig<?> getConfig();

	/**
	 * Returns the reporter for this portlet.
	 * 
	 * @return the reporter for this portlet.
	 */
	PortletReporterInterface getReporter();

	/**
	 * Returns the object that gets the data for this Portlet.
	 * 
	 * @return the object that gets the data for this Portlet.
	 */
	DataProviderInterface getDataProvider();

	/**
	 * Returns a map of parameters which are used thru refresh, and can overwrite
	 * portlet config values. In the dashboard, this map typically holds the
	 * selection interval (or the preset).
	 * 
	 * @return a map of parameters
	 */
	Map<String, ?> getInitialParametersMap();

	/**
	 * Returns the dashboard to which this portlet belongs or <code>null</code> if
	 * this portlet is not in a dashboard.
	 * 
	 * @return the dashboard to which this portlet belongs or <code>null</code> if
	 *         this portlet is not in a dashboard.
	 */
	DashboardInterface getDashboard();

	/**
	 * Set the dashboard to which this portlet belongs.
	 * 
	 * @param dashboard
	 *            the dashboard to which this portlet belongs.
	 */
	void setDashboard(DashboardInterface dashboard);

	/**
	 * Generates a RefreshEvent for this PortletInterface.
	 *
	 * @param refreshEvent
	 *            the RefreshEvent
	 * @return a RefreshEvent which only affects this PortletInterface.
	 */
	PortletRequestEvent generatePortletRefreshEvent(RefreshEvent refreshEvent);

	/**
	 * Pulls data from the DataModel, provides all needed Widgets (if not already
	 * existing) and updates them.
	 * 
	 * @param trigger
	 *            what caused the refresh
	 */
	void refreshData(RefreshEvent.RefreshEventTrigger trigger);

	/**
	 * Refreshes the data from an external source (e.g. DataProvider), updates its
	 * data model and takes care of further UI steps such as displaying the
	 * sashform.
	 */
	void refreshData(RefreshEvent.RefreshEventTrigger trigger, PortletRequestInterface request);

	/**
	 * Make the portlet notify that it should accept new response for processing.
	 * This should be called when the response has been received by the dashboard
	 * and possibly an update to the display has been issued to the user. Once this
	 * method is called, it won't have any effect until a call to requestFromServer
	 * is done again by the user (e.g. a change or refresh).
	 */
	void notifyResponseReceived(PortletResponseInterface portletResponse);

	/**
	 * Checks whether the portlet should refresh its contents.
	 * 
	 * @param refreshEvent
	 *            the RefreshEvent to evaluate
	 * @return true if the portlet should refresh its contents, false otherwise.
	 */
	boolean requiresRefresh(RefreshEvent refreshEvent);

	/**
	 * Should be set to true when you want to delay the auto-refresh. If set to
	 * false, the {@link PortletInterface} refreshes immediately.
	 * 
	 * @param suppressAutoRefresh
	 *            the new value of suppressAutoRefresh (if true, auto-refresh is
	 *            disabled, else enabled)
	 */
	void setSuppressAutoRefresh(boolean suppressAutoRefresh);

	/**
	 * Allows the portlet to clean up resources it has acquired.
	 */
	void dispose();

	/**
	 * Stores the given master analyzer job result and returns the one stored before, so a caller
	 * can take over an unhandled result and replace it in one call.
	 */
	AnalyzerJobResult getAndSetLastUnhandledMasterAnalyzerJobResult(AnalyzerJobResult lastMasterAnalyzerJobResult);

	/**
	 * Same exchange as for the master result, but for the details analyzer job result; the two
	 * slots are separate.
	 */
	AnalyzerJobResult getAndSetLastUnhandledDetailsAnalyzerJobResult(AnalyzerJobResult lastDetailsAnalyzerJobResult);
}
