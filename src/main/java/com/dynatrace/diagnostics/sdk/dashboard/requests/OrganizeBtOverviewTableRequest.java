/*
 * Request carrying a session reference and a warning flag, both set only by the constructor, from
 * a portlet to the handler of the given request type.
 */
package com.dynatrace.diagnostics.sdk.dashboard.requests;

import com.dynatrace.diagnostics.sdk.sessions.SessionReference;

import java.util.UUID;

public class OrganizeBtOverviewTableRequest extends InteractivePortletRequest {

	private SessionReference sessionReference;
	/**
	 * When true, a warning that all applications are affected should be shown.
	 */
	private boolean showAllApplicationsAffectedWarning;

	/**
	 * The caller picks the request type, unlike sibling requests that fix their own identifier.
	 */
	public OrganizeBtOverviewTableRequest(UUID portletId, SessionReference sessionReference,
			InteractiveRequestResponseIdentifier requestType, boolean showAllApplicationsAffectedWarning) {
		super(portletId, requestType);

		this.sessionReference = sessionReference;
		this.showAllApplicationsAffectedWarning = showAllApplicationsAffectedWarning;
	}

	public SessionReference getSessionReference() {
		return sessionReference;
	}
	
	public boolean isShowAllApplicationsAffectedWarning() {
		return showAllApplicationsAffectedWarning;
	}
}
