package com.dynatrace.diagnostics.sdk.dashboard.requests;

import com.dynatrace.diagnostics.sdk.sessions.SessionReference;

import java.util.UUID;

/**
 * Request message, which not only contains a portlet id to identify to sender, but
 * also a reference a monitoring session. Compared to other interactive requests, no parameters are stored in
 * a map, which make it easier to use and get rid of type casts.
 */
public class InteractiveSessionBasedRequest extends InteractivePortletRequest {

	/**
	 * Optional and null until setSessionReference is called; subclasses read it for the session
	 * they act on.
	 */
	private SessionReference sessionReference;

	/**
	 * Creates a new instance.
	 * @param portletId the unique Dashlet id (UUID).
	 * @param responseIdentifier the identifier for the response matching this request.
	 */
	public InteractiveSessionBasedRequest(UUID portletId, InteractiveRequestResponseIdentifier responseIdentifier) {
		// The caller supplies the identifier; subclasses with a fixed purpose pass a constant.
		super(portletId, responseIdentifier);
	}
	
	/**
	 * Sets the reference of the session this request is bound to.
	 * @param sessionReference the session reference to set.
	 */
	public void setSessionReference(SessionReference sessionReference){
		this.sessionReference = sessionReference;
	}

	/**
	 * Gets the reference of the session this request is bound to.
	 * @return the reference of the session this request is bound to.
	 */
	public SessionReference getSessionReference() {
		return sessionReference;
	}

}
