package com.dynatrace.diagnostics.sdk.dashboard.requests;

import java.util.UUID;

/**
 * This request allows to edit a PHP exception setting for an agent group.
 */
public class EditPHPExceptionRequest extends InteractiveSessionBasedRequest
{
	/**
	 * Null until setAgentGroupName is called; the constructor does not set it.
	 */
	private String agentGroupName;

	/**
	 * @return The agent group name of this request.
	 */
	public String getAgentGroupName()
	{
		return agentGroupName;
	}

	/**
	 * Set the agent group name of this request.
	 *
	 * @param agentGroupName
	 */
	public void setAgentGroupName(String agentGroupName)
	{
		this.agentGroupName = agentGroupName;
	}

	public EditPHPExceptionRequest(UUID requestUUID)
	{
		// The request type is always EditPHPExceptionRequest for this class.
		super(requestUUID, InteractiveRequestResponseIdentifier.EditPHPExceptionRequest);
	}
}
