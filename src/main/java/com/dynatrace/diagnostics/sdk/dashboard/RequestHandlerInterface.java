package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.sdk.dashboard.requests.PortletRequestInterface;
import com.dynatrace.diagnostics.sdk.dashboard.requests.PortletResponseInterface;

/**
 * Interface that declares methods that can be requested by a request handler
 * on its
 * {@link com.dynatrace.diagnostics.sdk.dashboard.AbstractPortletViewer} in
 * order to get all necessary data for its
 * {@link com.dynatrace.diagnostics.sdk.dashboard.PortletInterface}.
 */
public interface RequestHandlerInterface extends DashboardDataAccessInterface {

	/**
	 * Creates a request for the server to fetch data from it.
	 * 
	 * @param portletRequestType
	 *            the operation code that declares the what the request should
	 *            do.
	 * @return the request to be sent to the server.
	 */
	PortletRequestInterface createPortletRequest(int portletRequestType);

	/**
	 * Creates a response for information gathered on the server.
	 * 
	 * @param portletResponseType
	 *            he operation code to be performed to fetch data from the
	 *            server and that is sent back with the response.
	 * @return the response to be sent back to the client.
	 */
	PortletResponseInterface createPortletResponse(int portletResponseType);

}
