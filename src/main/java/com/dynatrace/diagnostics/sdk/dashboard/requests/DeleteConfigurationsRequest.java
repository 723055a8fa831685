/*
 * Carries configuration ids to delete, grouped by session reference, in an interactive portlet
 * request whose type the caller supplies.
 */
package com.dynatrace.diagnostics.sdk.dashboard.requests;

import com.dynatrace.diagnostics.sdk.sessions.SessionReference;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DeleteConfigurationsRequest extends InteractivePortletRequest
{
	private Map<SessionReference, List<String>> configurationIds;



	public DeleteConfigurationsRequest(UUID requestUUID, InteractiveRequestResponseIdentifier type)
	{
		super(requestUUID, type);
	}

	/**
	 * The map with id lists which should be deleted.
	 */
	public void setConfigurationIds(Map<SessionReference, List<String>> configurationIds)
	{
		// The map reference is stored as given, so later changes the caller makes to it show
		// through getConfigurationIds; until set, the getter returns null.
		this.configurationIds = configurationIds;
	}

	/**
	 * @see #setConfigurationIds(Map).
	 */
	public Map<SessionReference, List<String>> getConfigurationIds()
	{
		return configurationIds;
	}
}
