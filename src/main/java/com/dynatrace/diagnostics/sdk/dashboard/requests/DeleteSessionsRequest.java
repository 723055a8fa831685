/*
 * Carries a list of session references to delete in an interactive portlet request whose type the
 * caller supplies.
 */
package com.dynatrace.diagnostics.sdk.dashboard.requests;

import com.dynatrace.diagnostics.sdk.sessions.SessionReference;

import java.util.List;
import java.util.UUID;

public class DeleteSessionsRequest extends InteractivePortletRequest
{
	/**
	 * Null until setSessionReferences is called; after that, the getter returns that same list
	 * instance.
	 */
	private List<SessionReference> sessionReferences;
	
	
	
	public DeleteSessionsRequest(UUID requestUUID, InteractiveRequestResponseIdentifier type)
	{
		super(requestUUID, type);
	}
	
	/**
	 * The list of references that should be deleted.
	 */
	public void setSessionReferences(List<SessionReference> sessionReferences)
	{
		this.sessionReferences = sessionReferences;
	}

	/**
	 * @see #setSessionReferences(List).
	 */
	public List<SessionReference> getSessionReferences()
	{
		return sessionReferences;
	}
}
