package com.dynatrace.diagnostics.sdk.dashboard.requests;

import com.dynatrace.diagnostics.sdk.sessions.SessionReference;

/** a request referring to a session */
public interface SessionBasedRequest {

	/**
	 * Lets handlers read the session of a request without knowing its concrete class.
	 */
	public SessionReference getSessionReference();
}
