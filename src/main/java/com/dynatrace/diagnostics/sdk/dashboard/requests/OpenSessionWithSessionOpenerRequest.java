package com.dynatrace.diagnostics.sdk.dashboard.requests;

import com.dynatrace.diagnostics.sdk.sessions.SessionOpenerInterface;

import java.util.UUID;

/** Request to open a new portlet with a session-opener */
public class OpenSessionWithSessionOpenerRequest extends AddPortletToDashboardRequest {

	/**
	 * Null until setSessionOpener is called.
	 */
	private SessionOpenerInterface sessionOpener;


	/**
	 * defines how this Portlet Request should behave
	 * @param portletId		ID of the portlet which should open the dashboard
	 * @param openBehaviour	identifier defining how this open-request should behave
	 */
	public OpenSessionWithSessionOpenerRequest(UUID portletId, InteractiveRequestResponseIdentifier openBehaviour) {
		// The open behaviour identifier is passed through unchanged; the session opener is
		// supplied later through its setter.
		super(portletId, openBehaviour);
	}

	/**
	 * gets the session opener used for opening the session
	 * @return	session opener used for opening the session
	 * @see #setSessionOpener(SessionOpenerInterface)
	 */
	public SessionOpenerInterface getSessionOpener() {
		return sessionOpener;
	}

	/**
	 * sets the session opener to be used for opening the session
	 * @param sessionOpener	session opener used for opening the session
	 * @see #getSessionOpener()
	 */
	public void setSessionOpener(SessionOpenerInterface sessionOpener) {
		this.sessionOpener = sessionOpener;
	}
}
