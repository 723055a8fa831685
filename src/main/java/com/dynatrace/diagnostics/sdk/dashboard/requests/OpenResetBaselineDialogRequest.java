package com.dynatrace.diagnostics.sdk.dashboard.requests;

import java.util.UUID;

/** request to open a Baseline reset dialog */
public class OpenResetBaselineDialogRequest extends InteractivePortletRequest {

	/**
	 * constructor to build an open reset baseline dialog request
	 * @param portletId			UUID of the appropriate UI-Portlet
	 * @param requestType		type of reset request
	 */
	public OpenResetBaselineDialogRequest(UUID portletId, InteractiveRequestResponseIdentifier requestType) {
		// The caller passes the identifier, so this one class covers every kind of baseline reset.
		super(portletId,  requestType);
	}
}
