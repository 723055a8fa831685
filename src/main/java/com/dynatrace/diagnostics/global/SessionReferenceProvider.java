package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.sdk.sessions.SessionReference;

/**
 * Provides a reference to a session.
 */
public interface SessionReferenceProvider {

	/**
	 * Returns a referring profile and session name, which can in turn be used to look up
	 * a recording.
	 * @return the session reference
	 */
	SessionReference getSessionReference();

}
