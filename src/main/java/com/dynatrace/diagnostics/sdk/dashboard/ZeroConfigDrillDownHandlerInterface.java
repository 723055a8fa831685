package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.global.ServiceContext;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.APIReference;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.agent.AgentReference;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.application.ApplicationFilterCriterion;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.LocationIndependentTimeframe;

import java.util.Map;
import java.util.Set;

/**
 * Whenever a portlet wants to execute a "drill down" to e.g. another (System Profile) portlet, the corresponding action can be
 * executed by calling the corresponding SDK method, which are offered through implementations of this interface.
 */
public interface ZeroConfigDrillDownHandlerInterface {

	/**
	 * Will create a new Dashlet with the given Portlet. The new Dashlet and its Portlet will
	 * be configured automatically based on the same context which exists for the current Portlet.
	 * Additional extra parameter will be accepted which can't be represented by executing this
	 * method with specific parameters, instead additional raw parameters are needed.
	 * 
	 * @param source the portlet viewer the drill down starts from
	 * @param portlet Which portlet type to create?
	 * @param dashboardId the dashboard to drill down to
	 * @param enabledAgents the agents passed to the triggered portlet
	 * @param topLevelFilter the application filter passed to the triggered portlet
	 * @param apis additional parameter passed to the triggered portlet, so you can configure it based on these.
	 * @param params additional parameter passed to the triggered portlet, so you can configure it based on these
	 * @param location the service context of the drill down
	 * @param timeframe the timeframe of the drill down
	 * @param extras additional parameters for modifying the zero config drill down
	 */
	void executeZeroConfigDrillDown(
		final AbstractPortletViewer<?, ?> source, final PortletTypeInterface portlet,
		final String dashboardId, final Set<AgentReference> enabledAgents, final ApplicationFilterCriterion topLevelFilter,
		final APIReference[] apis, final Map<String, String[]> params, final ServiceContext location, final LocationIndependentTimeframe timeframe,
		final Map<String, Object> extras);

	/**
	 * Will create a new Dashlet with the given Portlet. The new Dashlet and its Portlet will
	 * be configured automatically based on the same context which exists for the current Portlet.<br>
	 * The given additional params will be passed through.
	 * 
	 * @param parent the portlet viewer the drill down starts from
	 * @param portlet Which Portlet shall be created in a Dashlet
	 * @param dashboardId the dashboard to drill down to
	 * @param toplevelFilter the agents passed to the triggered portlet
	 * @param toplevelApps the application filter passed to the triggered portlet
	 * @param apis additional parameter passed to the triggered portlet, so you can configure it based on these
	 * @param parameters additional parameter passed to the triggered portlet, so you can configure it based on these
	 * @param location the service context of the drill down
	 * @param timeframe the timeframe of the drill down
	 */
	void executeZeroConfigDrillDown(
		final AbstractPortletViewer<?, ?> parent, final PortletTypeInterface portlet, final String dashboardId,
		final Set<AgentReference> toplevelFilter, final ApplicationFilterCriterion toplevelApps, final APIReference[] apis,
		final Map<String, String[]> parameters, final ServiceContext location, final LocationIndependentTimeframe timeframe);

	/**
	 * Will drill down to the given target portlet.
	 *
	 * @param parent the portlet viewer the drill down starts from
	 * @param targetPortlet the portlet type to drill down to
	 * @param dashboardId the dashboard to drill down to
	 * @param extras additional parameters for modifying the zero config drill down
	 */
	void executeZeroConfigDrillDown(
		final AbstractPortletViewer<?, ?> parent, final PortletTypeInterface targetPortlet, final String dashboardId,
		final Map<String, Object> extras);

}
