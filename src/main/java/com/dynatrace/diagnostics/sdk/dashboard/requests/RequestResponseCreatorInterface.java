package com.dynatrace.diagnostics.sdk.dashboard.requests;

/**
 * this interface delivers portlet request and portlet response creation methods
 */
public interface RequestResponseCreatorInterface {

	/** requestId constant for the default portlet refresh request */
	public static final int DEFAULT_PORTLET_REFRESH_REQUEST = -1;

	/** if there was no response received for the refresh request */
	public static final int NO_RESPONSE_FOR_PORTLET_REFRESH_REQUEST = -2;
	
	/** requestId constant for Analyzer requests */
	public static final int ANALYZER_REQUEST_ID = -3;

	/**
	 * creates a portlet request object regarding to request type and id
	 * information
	 * 
	 * @param requestType	type of the request
	 * @param requestId		id of the request
	 * @return the created request
	 */
	public PortletRequestInterface createPortletRequest(RequestResponseType requestType, int requestId);

	/**
	 * creates a portlet response object for the request passed
	 * 
	 * @param portletRequest	the request to respond to
	 * @return the created response
	 */
	public PortletResponseInterface createPortletResponse(PortletRequestInterface portletRequest);

}
