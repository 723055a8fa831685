/*
 * Carries a group of session references in an interactive session-based request. The caller picks
 * the request type at construction and supplies the sessions later through the setter.
 */
package com.dynatrace.diagnostics.sdk.dashboard.requests;

import com.dynatrace.diagnostics.sdk.sessions.SessionReference;

import java.util.Collection;
import java.util.UUID;

public class ConvertMultipleSessionsRequest extends InteractiveSessionBasedRequest
{
	private Collection<SessionReference> sessionReferences;

	public ConvertMultipleSessionsRequest(UUID requestUUID, InteractiveRequestResponseIdentifier type)
	{
		super(requestUUID, type);
	}

	/**
	 * Sets the session references of this request.
	 */
	public void setSessionReferences(Collection<SessionReference> sessionReferences)
	{
		// The collection is stored as given, and getSessionReferences returns null until this is
		// called.
		this.sessionReferences = sessionReferences;
	}

	public Collection<SessionReference> getSessionReferences()
	{
		return sessionReferences;
	}
}
