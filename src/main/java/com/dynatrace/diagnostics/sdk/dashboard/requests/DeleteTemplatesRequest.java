/*
 * Carries the templates to delete, as a list of strings, in an interactive portlet request.
 */
package com.dynatrace.diagnostics.sdk.dashboard.requests;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DeleteTemplatesRequest extends InteractivePortletRequest
{
	private List<String> templates;

	public DeleteTemplatesRequest(UUID requestUUID, InteractiveRequestResponseIdentifier type)
	{
		super(requestUUID, type);
	}

	public List<String> getTemplates()
	{
		// Creates an empty list on first access, so this never returns null, even after
		// setTemplates(null).
		if (templates == null) templates = new ArrayList<String>();
		return templates;
	}

	public void setTemplates(List<String> templates)
	{
		this.templates = templates;
	}
}
