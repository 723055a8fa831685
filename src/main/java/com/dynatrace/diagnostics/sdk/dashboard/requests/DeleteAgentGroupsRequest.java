/*
 * Carries agent group ids to delete, grouped by the session they belong to, in an interactive
 * portlet request whose type the caller supplies.
 */
package com.dynatrace.diagnostics.sdk.dashboard.requests;

import com.dynatrace.diagnostics.sdk.sessions.SessionReference;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DeleteAgentGroupsRequest extends InteractivePortletRequest
{
	/**
	 * Each session key maps to the list of agent group ids for that session; the field is null
	 * until setAgentGroupIds is called.
	 */
	private Map<SessionReference, List<String>> agentGroupIds;



	public DeleteAgentGroupsRequest(UUID requestUUID, InteractiveRequestResponseIdentifier type)
	{
		super(requestUUID, type);
	}

	/**
	 * The map with id lists which should be deleted.
	 */
	public void setAgentGroupIds(Map<SessionReference, List<String>> agentGroupIds)
	{
		this.agentGroupIds = agentGroupIds;
	}

	/**
	 * @see #setAgentGroupIds(Map).
	 */
	public Map<SessionReference, List<String>> getAgentGroupIds()
	{
		return agentGroupIds;
	}
}
