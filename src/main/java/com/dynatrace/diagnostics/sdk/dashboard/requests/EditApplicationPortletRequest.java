/*
 * Interactive portlet request that carries one session reference, given at construction and
 * replaceable through the setter.
 */
package com.dynatrace.diagnostics.sdk.dashboard.requests;

import com.dynatrace.diagnostics.sdk.sessions.SessionReference;

import java.util.UUID;

public class EditApplicationPortletRequest extends InteractivePortletRequest {
	private SessionReference sessionReference;

	public SessionReference getSessionReference() {
		return sessionReference;
	}

	/**
	 * Replaces the reference passed to the constructor; getSessionReference returns whichever was
	 * set last.
	 */
	public void setSessionReference(SessionReference sessionReference) {
		this.sessionReference = sessionReference;
	}

	public EditApplicationPortletRequest(UUID requestUUID, InteractiveRequestResponseIdentifier type, SessionReference sessionReference) {
		super(requestUUID, type);
		this.sessionReference = sessionReference;
	}
}
