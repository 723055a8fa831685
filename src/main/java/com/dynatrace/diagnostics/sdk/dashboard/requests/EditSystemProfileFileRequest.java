/*
 * Interactive request naming one file, fixed at construction, that always uses the
 * ViewSystemProfile request identifier whatever the caller passes.
 */
package com.dynatrace.diagnostics.sdk.dashboard.requests;

import java.util.UUID;

public final class EditSystemProfileFileRequest extends InteractivePortletRequest
{
    private String fileName;

	public EditSystemProfileFileRequest(UUID requestUUID, String fileName)
	{
		super(requestUUID, InteractiveRequestResponseIdentifier.ViewSystemProfile);
        this.fileName = fileName;
	}

	public String getFileName()
	{
		return fileName;
	}

}
