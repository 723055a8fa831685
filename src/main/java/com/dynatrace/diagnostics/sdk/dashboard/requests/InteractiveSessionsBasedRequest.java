package com.dynatrace.diagnostics.sdk.dashboard.requests;

import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.LocationIndependentTimeframe;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

/**
 * Request message for interactive portlet actions that contains one or more SessionReferences. This is needed to
 * allow Dashlets to, for example, display wizards that configure one or multiple sessions.
 */
public class InteractiveSessionsBasedRequest extends
		InteractivePortletRequest {
	
	/**
	 * Null until one of the setters runs, so getSessionReferences may return null.
	 */
	private Collection<SessionReference> sessionReferences;
	
	/**
	 * Defaults to true, so the confidential-strings check runs before a profile-changing wizard
	 * unless it is turned off.
	 */
	private boolean checkConfidentialStrings = true;
	
	private LocationIndependentTimeframe timeframe;
	
	/**
	 * <p><b>INTERNAL USE ONLY!</b></p> 
	 * Used to check whether there are any confidential strings in the profile before starting
	 * a wizard that will modify the profile.
	 * @return the value of checkConfidentialStrings.
	 */
	public boolean isCheckConfidentialStrings() {
		return checkConfidentialStrings;
	}

	/**
	 * Creates a new instance.
	 * @param portletId the unique Dashlet id (UUID).
	 * @param responseIdentifier the identifier for the response matching this request.
	 */
	public InteractiveSessionsBasedRequest(UUID portletId,
			InteractiveRequestResponseIdentifier responseIdentifier) {
		super(portletId, responseIdentifier);
	}

	/**
	 * Defines one session for this request.
	 * @param sessionReference the session to set.
	 */
	public void setSessionReference(SessionReference sessionReference){
		// Replaces any earlier collection with a new single-entry list rather than adding to it; a
		// null reference is stored as an entry.
		sessionReferences = new ArrayList<SessionReference>(1);
		sessionReferences.add(sessionReference);
	}
	
	/**
	 * Defines the sessions of this request.
	 * @param sessionReferences the sessions to set.
	 */
	public void setSessionReferences(Collection<SessionReference> sessionReferences){
		// Stores the caller's collection itself, so later changes the caller makes show through
		// this request.
		this.sessionReferences = sessionReferences;
	}
	
	/**
	 * Gets the session references that were defined for this request.
	 * @return the session references that were defined for this request.
	 */
	public Collection<SessionReference> getSessionReferences(){
		return sessionReferences;
	}

	/**
	 * <p><b>INTERNAL USE ONLY!</b></p> 
	 * Used to check whether there are any confidential strings in the profile before starting
	 * a wizard that will modify the profile.
	 * @param checkConfidentialStrings whether to check the confidential strings or not.
	 */
	public void setCheckConfidentialStrings(boolean checkConfidentialStrings) {
		this.checkConfidentialStrings = checkConfidentialStrings;
	}
	
	/**
	 * The time frame the request is related to. If not specified, for example when this isn't a portlet on a dashboard,
	 * the view will take the first time frame in the session.
	 * @param timeframe the time frame to which this request relates.
	 */
	public void setTimeframe(LocationIndependentTimeframe timeframe){
		this.timeframe = timeframe;
	}
	
	/**
	 * Gets the time frame of the request.
	 * @return the time frame of the request, if defined. 
	 * @see #setTimeframe(LocationIndependentTimeframe timeframe)
	 */
	public LocationIndependentTimeframe getTimeframe(){
		return timeframe;
	}
}
