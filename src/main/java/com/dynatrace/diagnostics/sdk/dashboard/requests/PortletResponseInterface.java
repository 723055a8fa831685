package com.dynatrace.diagnostics.sdk.dashboard.requests;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractSourceDetails;
import com.dynatrace.diagnostics.sdk.dashboard.AbstractSourceReference;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.LocationIndependentTimeframe;
import com.dynatrace.diagnostics.sdk.security.PermissionDeniedException;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;

import java.util.Set;

/**
 * this interface denotes the response object of a portlet which is filled by
 * the portlet internally. The response object is associated to the
 * PortletRequestInterface and therefore to the corresponding portlet.
 */
public interface PortletResponseInterface {
	
	/**
	 * Same value as the constant of the same name in RequestResponseCreatorInterface; keep the two
	 * equal.
	 */
	public static final int NO_RESPONSE_FOR_PORTLET_REFRESH_REQUEST = -2;

	/**
	 * return the corresponding response type of the corresponding request
	 * 
	 * @return type of the response corresponding to the request
	 */
	public RequestResponseType getResponseType();

	/**
	 * gets the request Id of the response (corresponds to the request Id
	 * of a request)
	 * 
	 * @return Id of the response
	 */
	public int getResponseId();

	/**
	 * setting the data state of the response object
	 * 
	 * @param responseState	data state of the response object
	 */
	public void setResponseState(RequestResponseState responseState);

	/**
	 * getting the data response state
	 * 
	 * @return data state of the response object
	 */
	public RequestResponseState getResponseState();

	/**
	 * gets the PermissionDeniedException which has been thrown during execution of this job (if any)
	 * @return	a PermissionDeniedException instance if this request has been denied, else null
	 */
	public PermissionDeniedException getPermissionDeniedException();
	
	/**
	 * returns true if this request has been denied execution due to missing permissions
	 * @return	true, if this request has been denied execution due to missing permissions
	 */
	public boolean isDenied();
	
	/**
	 * marks this response as denied due to missing permissions
	 * @param exception	the exception that led to denying the request
	 */
	public void deny(PermissionDeniedException exception);
	
	/**
	 * gets the {@link ResponseObjectProvider} controlling the memory usage of this response
	 * @return	the provider controlling the memory usage of this response
	 */
	public ResponseObjectProvider<?> isMemoryUsageControlled();
	
	/**
	 * returns the source-details, if set (e.g. to delta-feed this request upon the results)
	 * @return	the source-details, if set; else NULL
	 */
	public AbstractSourceDetails getSourceDetails();
	
	/**
	 * Sets the Timeframe which got used to create results of this response
	 * @param timeframe	the timeframe
	 * @see #getAutoTimeframe()
	 */
	public void setAutoTimeframe(LocationIndependentTimeframe timeframe);
	
	/**
	 * Gets the Timeframe which got used to create results of this response, if set. Else NULL
	 * @return	timeframe
	 * @see #setAutoTimeframe(LocationIndependentTimeframe)
	 */
	public LocationIndependentTimeframe getAutoTimeframe();
	
	/**
	 * gets the internal counter for chained requests
	 * @return	current request-counter
	 * @see PortletRequestInterface#getInternalRequestCounter()
	 */
	public long getInternalRequestCounter();
	
	/**
	 * sets the internal counter for chained requests
	 * @param currentRequestCounter		current request-counter
	 * @see PortletRequestInterface#setInternalRequestCounter(long)
	 */
	public void setInternalRequestCounter(long currentRequestCounter);
	
	/**
	 * sets the set of source-references which were assigned to this request but could not (or not completely) get reached
	 * @param unreachableSources	set of source-references which were assigned to this request but could not (or not completely) get reached
	 * @see	#getUnreachableSources()
	 */
	public void setUnreachableSources(Set<AbstractSourceReference> unreachableSources);
	
	/**
	 * gets the set of source-references which were assigned to this request but could not (or not completely) get reached
	 * @return	set of source-references which were assigned to this request but could not (or not completely) get reached
	 * @see	#setUnreachableSources(Set)
	 */
	public Set<AbstractSourceReference> getUnreachableSources();
	
	/**
	 * gets a SessionReference representing the result of the request
	 * @return		a SessionReference representing the result of the request; NULL if the request-result did not lead to an alternative SessionReference
	 * @see	#setUpdatedSessionReference(SessionReference)
	 */
	public SessionReference getUpdatedSessionReference();
	
	/**
	 * sets a SessionReference representing the result of the request
	 * @param sessionReference	a SessionReference representing the result of the request; NULL if the request-result did not lead to an alternative SessionReference
	 * @see	#getUpdatedSessionReference()
	 */
	public void setUpdatedSessionReference(SessionReference sessionReference);

	/**
	 * gets a reference to the portlet-request, if it is available
	 * @return	a reference to the portlet-request, if it is available; else NULL
	 */
	public PortletRequestInterface getPortletRequest();

	/**
	 * check if the response is indicating a session error (such as file not found, incompatible server version, ...)
	 * @return	if the response is indicating a session error
	 */
	public boolean isSessionError();
	
	/**
	 * indicate that the response should indicate a session error (such as file not found, incompatible server version, ...)
	 * @param sessionError to indicate, if the data could get retrieved, or not
	 */
	public void setSessionError(boolean sessionError);
	
}
