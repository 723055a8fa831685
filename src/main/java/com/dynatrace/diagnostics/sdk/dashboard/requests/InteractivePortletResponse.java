/*
 * Answers an interactive portlet request by keeping the portlet id and the identifier. It passes
 * the identifier's ordinal to the superclass as its numeric type.
 */
package com.dynatrace.diagnostics.sdk.dashboard.requests;

import java.util.UUID;

/**
 * Response object for Interactive Portlet Requests.
 * 
 */
public class InteractivePortletResponse extends
		AbstractPortletResponse {

	private final UUID portletId;
	private final InteractiveRequestResponseIdentifier identifier;

	public InteractivePortletResponse(UUID portletId, InteractiveRequestResponseIdentifier identifier) {
		// The number depends on enum declaration order, so reordering identifier constants changes
		// it on both request and response sides.
		super(identifier.ordinal());
				
		this.portletId = portletId;
		this.identifier = identifier;
	}

	public UUID getPortletId() {
		return portletId;
	}

	public InteractiveRequestResponseIdentifier getIdentifier() {
		return identifier;
	}

	@Override
	public final RequestResponseType getResponseType() {
		return RequestResponseType.Interactive;
	}


}
