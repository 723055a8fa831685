package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.global.ServiceContext;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.APIReference;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.agent.AgentReference;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.application.ApplicationFilterCriterion;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.LocationIndependentTimeframe;

import java.util.Map;
import java.util.Set;

/**
 * Interface to access the ZeroDashboard-specific DrillDownHandler
 */
public interface ZeroDashboardDrillDownHandlerInterface {

	/**
	 * Execute a ZeroDashboard drill down request
	 *
	 * @param viewer A reference to the viewer which was the origin for this request
	 * @param type The destination portlet type
	 * @param id The dashlet id
	 * @param agents A Set of selected agents
	 * @param applicationReference A reference to the application
	 * @param selectedServices Selected services if any
	 * @param criteria Set of Criteria used for drill down
	 * @param context The requested/selected service context
	 * @param timeFrameReference A reference to the current time frame
	 * @param requestData The drill down data
	 */
	void executeZeroDashboardDrillDown(AbstractPortletViewer<?, ?> viewer, PortletTypeInterface type, String id, Set<AgentReference> agents,
			ApplicationFilterCriterion applicationReference, APIReference[] selectedServices,
			Map<String, String[]> criteria, ServiceContext context,
			LocationIndependentTimeframe timeFrameReference, Map<String, Object> requestData);

	/**
	 * Execute a ZeroDashboard drill down request
	 *
	 * @param viewer A reference to the viewer which was the origin for this request
	 * @param type The destination portlet type
	 * @param id The dashlet id
	 * @param agents A Set of selected agents
	 * @param applicationReference A reference to the application
	 * @param selectedServices Selected services if any
	 * @param criteria Set of Criteria used for drill down
	 * @param context The requested/selected service context
	 * @param timeFrameReference A reference to the current time frame
	 */
	void executeZeroDashboardDrillDown(AbstractPortletViewer<?, ?> viewer, PortletTypeInterface type, String id, Set<AgentReference> agents,
			ApplicationFilterCriterion applicationReference, APIReference[] selectedServices,
			Map<String, String[]> criteria, ServiceContext context,
			LocationIndependentTimeframe timeFrameReference);

	/**
	 * Execute a ZeroDashboard drill down request
	 *
	 * @param viewer A reference to the viewer which was the origin for this request
	 * @param type The destination portlet type
	 * @param id The dashlet id
	 * @param requestData The drill down data
	 */
	void executeZeroDashboardDrillDown(AbstractPortletViewer<?, ?> viewer, PortletTypeInterface type,
			String id, Map<String, Object> requestData);

}
