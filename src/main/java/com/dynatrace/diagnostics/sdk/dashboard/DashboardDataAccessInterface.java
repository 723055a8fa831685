package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.sdk.dashboard.requests.PortletRequestInterface;
import com.dynatrace.diagnostics.sdk.dashboard.requests.PortletResponseInterface;

/**
 * This is the interface that allows to access the dashboard data.
 * 
 * 
 */
public interface DashboardDataAccessInterface {

	/**
	 * Used to send portlet data requests to dashboard.
	 * 
	 * @param progressInfo
	 *            the progressInfo.
	 * @param portletType
	 *            the portloetType.
	 * @param portletRequest
	 *            the portletRequest.
	 * @param globalResponse
	 *            the global response.
	 * @return the response
	 */
	PortletResponseInterface handlePortletRequest(ProgressInfoInterface progressInfo,
			PortletTypeInterface portletType, PortletRequestInterface portletRequest,
			PortletResponseInterface globalResponse);

}
